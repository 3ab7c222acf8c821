/*
 * Holds a download's total size, bytes downloaded so far and its list of byte blocks.
 * DownloadInitTask writes it with fastjson into the blocks file and reads it back to resume, so
 * these getters and setters define that JSON.
 */
package tv.fun.orange.downloader;

import java.util.List;

public class DownloadInfo2 {

	private int totalSize;

	private int downloadedSize;

	private List<Block> blocks;

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
	}

	/**
	 * One byte range of the file with its own current position; only the currentPos accessors are
	 * synchronized.
	 */
	public static class Block {

		private int index;

		private int startPos;

		private int currentPos;

		private int endPos;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getStartPos() {
			return startPos;
		}

		public void setStartPos(int startPos) {
			this.startPos = startPos;
		}

		public synchronized int getCurrentPos() {
			return currentPos;
		}

		public synchronized void setCurrentPos(int currentPos) {
			this.currentPos = currentPos;
		}

		public int getEndPos() {
			return endPos;
		}

		public void setEndPos(int endPos) {
			this.endPos = endPos;
		}

		/**
		 * True when readSize is at endPos or less than ten bytes past it: with endPos 100, values
		 * 100 to 109 match. isPastEnd starts at 111, so 110 matches neither method.
		 */
		public boolean isNearEnd(int readSize) {
			return readSize >= endPos && readSize < endPos + 10;
		}

		public boolean isPastEnd(int readSize) {
			return readSize > endPos + 10;
		}
	}
}
