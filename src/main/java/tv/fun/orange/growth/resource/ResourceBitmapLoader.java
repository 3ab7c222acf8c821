/*
 * Loads the growth screen's images and finds its downloaded resources. Bitmaps come from files
 * whose paths ResourceManager's ResRecords resolves by name or level. When no path is recorded,
 * they come from resources bundled in the app. Both routes go through decodeBitmapStream, which
 * reads the whole stream into memory, sizes the decode to the screen and cuts memory further for
 * backgrounds on low-memory devices. Path helpers build each resource directory under
 * DownloadFiles.getResourceDir(), and the remaining methods list, sort, check and hash-rename the
 * extracted files in those directories.
 */
package tv.fun.orange.growth.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.growth.download.DownloadFiles;
import tv.fun.orange.growth.resource.bean.ResAnim;
import tv.fun.orange.growth.resource.bean.ResAnimTheme;
import tv.fun.orange.growth.resource.bean.ResItem;
import tv.fun.orange.growth.resource.bean.ResItemTheme;
import tv.fun.orange.growth.resource.bean.ResRecords;

public final class ResourceBitmapLoader {

    /* -- 资源类型 -- */  
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_RAW = "raw";

    /* -- resource directory config -- */  
    public static final String RES_DIR = "resources";
    public static final String RES_ZIP_NAME = "resources.zip";
    public static final String RES_JSON_PATH = "res.json";
    
    /**
     * Each directory constant is relative to the download resource directory, which
     * getDownloadResourcePath puts in front, so BG_DIR becomes the resource directory plus
     * resources/bg.
     */
    public static final String BG_DIR = RES_DIR + File.separator + "bg";
    public static final String BG_THEME_DIR = RES_DIR + File.separator + "bg_theme";
    public static final String TREE_DIR = RES_DIR + File.separator + "tree";
    public static final String TREE_THEME_DIR = RES_DIR + File.separator + "tree_theme";
    public static final String ANIM_DIR = RES_DIR + File.separator + "anim";
    public static final String ANIM_THEME_DIR = RES_DIR + File.separator + "anim_theme";

    /* -- 动画类型 -- */  
    public static final String ANIM_MANURE = "manure";
    public static final String ANIM_WATERING = "watering";
    public static final String ANIM_HAND = "hand";
    public static final String ANIM_UPGRADE = "upgrade";
    public static final String ANIM_BOX = "box";
    /* -- 植物动画类型 -- */
    public static final String[] ANIM_NAMES = new String[]{ANIM_MANURE, ANIM_WATERING, ANIM_HAND, ANIM_UPGRADE, ANIM_BOX};


    /* -- 背景文件名 -- */
    public static final String BG_DAY = "planting_bg_day"; 
    public static final String BG_NIGHT = "planting_bg_night";
    
    public static final String BG_GROWTH_HELP = "icon_growth_help_bg";

    /* -- 预置树图文件名 -- */
    public static final String TREE_LEVEL_FORMAT = "icon_plant_tree_level_%d";


	/** Decode a bitmap from the file path */
    public static Bitmap decodeBitmapFile(String filePath, boolean isBg) {

		// An empty path or a missing file yields null without opening anything; a file that cannot
		// be opened or decoded also yields null, and the stream is closed either way.
		if (!TextUtils.isEmpty(filePath)) {

			File file = new File(filePath);

			if (file.exists()) {

				InputStream stream = null;
				Bitmap res = null;
				try {

					stream = new FileInputStream(file);
					res = decodeBitmapStream(stream, isBg);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					FileUtil.closeInputStream(stream);
				}
				return res;
			}
		}
		return null;
	}

	/** Decode a bitmap from the stream data */
    public static Bitmap decodeBitmapStream(InputStream inputStream, boolean isBg) {

        try {
            // The whole image is buffered so the same bytes can be decoded twice: once for bounds
            // in createDecodeOptions and once for pixels.
            byte[] imgBytes = readStreamBytes(inputStream);
            // A failed or empty read leaves nothing to decode, so null is returned.
            if (imgBytes == null || imgBytes.length <= 0) {
            	return null;
            }

            BitmapFactory.Options options = createDecodeOptions(imgBytes);
            // Only backgrounds are reduced: RGB_565 uses half the bytes per pixel of ARGB_8888,
            // and doubling inSampleSize halves each side, e.g. a sample size of 2 becomes 4 and
            // the pixel count drops to a quarter.
            if (isBg && isLowMemoryDevice()) {
            	 /* -- 低内存机器：背景图使用RGB_565并将采样率加倍 -- */  
            	options.inPreferredConfig = Bitmap.Config.RGB_565;
            	options.inSampleSize *= 2;
            }

            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
        } catch (Exception e) {
            // Any exception during reading or decoding is printed and reported as a null bitmap.
            e.printStackTrace();
        }
        return null;
    }

    /** 计算解码图片的Options */  
    private static BitmapFactory.Options createDecodeOptions(byte[] imgBytes) {

    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// The first pass reads only the header, filling outWidth and outHeight without allocating
    	// pixels.
    	options.inJustDecodeBounds = true;

    	/* -- 解码Options, 用于获取原始宽高 -- */  
    	BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
    	int imgWidth = options.outWidth;
    	int imgHeight = options.outHeight;
    	int screenWidth = GlobalApplication.screenWidth;
    	int screenHeight = GlobalApplication.screenHeight;

    	/* -- 缩放比例 -- */  
    	float ratio = Math.min((float) screenWidth / imgWidth, (float) screenHeight / imgHeight);
    	int sampleSize = BitMapUtil.calcSampleSize(ratio);
    	options.inSampleSize = sampleSize;
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	options.inJustDecodeBounds = false; 	//设置回false，才会真正解码像素

    	return options;
    }

	private static byte[] readStreamBytes(InputStream inputStream) {

		byte[] outBytes = null;

		ByteArrayOutputStream outStream = null;
		try {

			  outStream = new ByteArrayOutputStream();
			  // Copies in 8 KB chunks until read returns -1; only the byte buffer is closed here,
			  // the caller keeps and closes the input stream, and a read error leaves the result
			  // null.
			  byte[] buffer = new byte[8192];
			  int len;
			  while ((len = inputStream.read(buffer)) != -1) {
				  outStream.write(buffer, 0, len);
			  }
			  outBytes = outStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeOutputStream(outStream);
			return outBytes;
		}
	}

	 /* -- drawable -- */
    public static Drawable toDrawable(Bitmap bitmap) {
    	Drawable drawable = null;
        if (bitmap != null) {
            // Passing the application's Resources gives the drawable the screen density; a null
            // bitmap gives a null drawable.
            drawable = new BitmapDrawable(GlobalApplication.getApplication().getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * 判断是否低内存设备
     * */
    public static boolean isLowMemoryDevice() {
    	// A screen height from DeviceUtil2 below 921.6 counts as low memory, which turns on the
    	// background reduction in decodeBitmapStream.
    	return DeviceUtil2.getScreenHeight() < 921.6;
    }
    
	/**
	 * List the file paths under the directory
	 * 
	 * @param folderPath
	 *            : the directory path
	 * */
	public static List<String> listFilePaths(String folderPath) {
		// Returns null for an empty path or a path that is not a directory, but an empty list for
		// an empty directory; subdirectories are left out.
		if (!TextUtils.isEmpty(folderPath)) {
			File folder = new File(folderPath);
			if (folder.isDirectory()) {
				List<String> filePathList = new ArrayList<String>();
				File[] files = folder.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						if (f.isFile()) {
							filePathList.add(f.getAbsolutePath());
						}
					}
				}
				return filePathList;
			}
		}
		return null;
	}

	/**
	 * List the file paths under the directory sorted by the index
	 * */
	public static List<String> listFilePathsSortedByIndex(String folderPath) {

		List<String> filePathList = null;

		List<Pair<Integer, String>> pairList = new ArrayList<Pair<Integer, String>>();

		if (!TextUtils.isEmpty(folderPath)) {

			File folder = new File(folderPath);
			if (folder.isDirectory()) {
				File[] files = folder.listFiles();

				if (files != null && files.length > 0) {

					for (int i = 0; i < files.length; i++) {
						File f = files[i];

						if (f.isFile()) {

							String fileName = f.getName();

							// Only names with an extension after a non-empty stem count, and the
							// stem's last underscore part must be all digits, e.g. frame_12.png
							// gives key 12 while bg.png or frame_a.png are skipped.
							int index = fileName.lastIndexOf(".");
							if (index > 0) {

								String[] strList = fileName.substring(0, index).split("_");

								if (TextUtils.isDigitsOnly(strList[strList.length - 1])) {
									pairList.add(new Pair<Integer, String>(Integer.valueOf(strList[strList.length - 1]), f
											.getAbsolutePath()));
								}
							}
						}
					}
				}
			}
		}

		// Paths are ordered by number, so frame_2 comes before frame_10; when nothing matched, the
		// result is null rather than an empty list.
		if (pairList.size() > 0) {

			Collections.sort(pairList, new Comparator<Pair<Integer, String>>() {
				public int compare(Pair<Integer, String> o1, Pair<Integer, String> o2) {
					return o1.first - o2.first;
				}
			});

			filePathList = new ArrayList<String>();

			for (int j = 0; j < pairList.size(); j++) {
				filePathList.add(pairList.get(j).second);
			}
		}

		return filePathList;
	}

	/* -- Path -- */
    public static String getDownloadResourcePath(String relatePath, boolean create) {
    	// When create is true and the directory cannot be made, an empty string is returned, so
    	// callers must check for it.
    	String downloadResourcePath = DownloadFiles.getResourceDir() + File.separator + relatePath;
    	if (create && !ensureDirectory(downloadResourcePath)) {
    		downloadResourcePath = "";
    	}
        return downloadResourcePath;
    }

    public static boolean ensureDirectory(String path) {

    	File file = new File(path);

        // An existing directory counts as success, a regular file at the path gives false, and
        // otherwise the result is whether mkdirs created the path.
        if (file.exists() && file.isDirectory()) {
            return true;
        }

        return !file.exists() && file.mkdirs();
    }

    /* -- 背景路径 -- */
    public static String getBgPathByName(String name, String defaultName) {

    	String path = "";

    	// An empty string means no downloaded file, either because ResourceManager has no records
    	// yet or because the records have none for this name.
    	ResRecords resRecords = ResourceManager.getInstance().getResRecords();
    	if (resRecords != null) {
    		path = resRecords.getBgPathByName(name, defaultName);
    	}

        return path;
    }

    /* -- 背景Bitmap -- */
    public static Bitmap loadBgBitmap(String bgName, String defaultName) {

    	Bitmap bitmap = null;

    	String path = getBgPathByName(bgName, defaultName);

        // With no downloaded file, the bundled raw resource named defaultName is decoded instead;
        // if that resource does not exist, the result is null.
        if (!TextUtils.isEmpty(path)) {
            bitmap = decodeBitmapFile(path, true);
        } else {
            bitmap = loadRawBitmap(defaultName, TYPE_RAW);
        }

        return bitmap;
    }

    /**白天背景*/
    public static Bitmap loadDayBgBitmap(String bgName) {
        return loadBgBitmap(bgName, BG_DAY);
    }

    /**夜晚背景*/
    public static Bitmap loadNightBgBitmap(String bgName) {
        // If the night background cannot be loaded, the day one for the same bgName is used, which
        // in turn falls back to the bundled day image.
        Bitmap nightBgBitmap = loadBgBitmap(bgName, BG_NIGHT);
        if (nightBgBitmap == null) {
            nightBgBitmap = loadDayBgBitmap(bgName);
        }
        return nightBgBitmap;
    }

    /* -- 获取Resource Id -- */
	private static int getResourceId(String resName, String defType) {
		Resources resources = GlobalApplication.getApplication().getResources();
		String package_name = GlobalApplication.getApplication().getPackageName();
		// getIdentifier returns 0 when the package has no resource of that name and type;
		// loadRawBitmap then fails to open it and returns null.
		return resources.getIdentifier(resName, defType, package_name);
	}

    /* -- 树图路径 -- */
    public static String getTreePathByLevel(String treeName, int level) {

    	String path = "";

    	ResRecords resRecords = ResourceManager.getInstance().getResRecords();
    	if (resRecords != null) {
    		path = resRecords.getTreePathByLevel(treeName, level);
    	}

        return path;
    }

    /* -- 树图Bitmap -- */
    public static Bitmap loadTreeBitmap(String treeName, int level) {

    	int normalizedLevel = level;

    	Bitmap bitmap = null;
    	
        String path = getTreePathByLevel(treeName, normalizedLevel);
        if (!TextUtils.isEmpty(path)) {
        	bitmap = decodeBitmapFile(path, false);
        } else {
            /* -- 预置图 -- */  
            String defaultTreeName = String.format(Locale.getDefault(), TREE_LEVEL_FORMAT, normalizedLevel);
            // loadRawBitmap decodes with isBg set to true, so bundled tree images are also reduced
            // on low-memory devices, unlike downloaded tree files.
            bitmap = loadRawBitmap(defaultTreeName, TYPE_DRAWABLE);
        }

        return bitmap;
    }

	private static Bitmap loadRawBitmap(String resName, String defType) {

		InputStream inputStream = null;

		Bitmap bitmap = null;
		try {

			Resources resources = GlobalApplication.getApplication().getResources();
			// A missing resource, a failed open or a failed decode all end in a null bitmap, and
			// the stream is closed in every case.
			inputStream = resources.openRawResource(getResourceId(resName, defType));
			bitmap = decodeBitmapStream(inputStream, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeInputStream(inputStream);
			return bitmap;
		}
	}

	/* -- 获取文件夹下分组 -- */  
	public static List<String> listSubdirFilePaths(String dir, String groupDirName) {

		if (!TextUtils.isEmpty(dir)) {

			// Returns null when dir is empty or the group subdirectory is missing; otherwise the
			// files inside it in index order, still null if none carries a number.
			File groupDir = new File(dir + File.separator + groupDirName);
			if (groupDir.exists() && groupDir.isDirectory()) {

				return listFilePathsSortedByIndex(dir + File.separator + groupDirName);
			}
		}
		return null;
	}

	/* -- 获取动画名下的动画帧路径 -- */  
	public static List<String> getAnimFramePaths(String animName, String defaultName) {
		List<String> paths = null;
		// An empty defaultName returns null before ResRecords is asked.
		if (!TextUtils.isEmpty(defaultName)) {
	    	ResRecords resRecords = ResourceManager.getInstance().getResRecords();
	    	if (resRecords != null) {
	    		paths = resRecords.getAnimFramePathsByName(animName, defaultName);
	    	}
		}
		return paths;
	}

	 /* -- 获取路径 -- */  
    public static String getResDir() {

    	// These getters pass create=false, so they only build paths and never touch the file
    	// system.
    	return ResourceBitmapLoader.getDownloadResourcePath(RES_DIR, false);
    }
    public static String getResJsonPath() {
    	// res.json is looked up directly under the download resource directory, next to RES_DIR
    	// rather than inside it.
    	return ResourceBitmapLoader.getDownloadResourcePath(RES_JSON_PATH, false);
    }

    /* -- 背景目录 -- */  
    public static String getBgDir() {
        return ResourceBitmapLoader.getDownloadResourcePath(BG_DIR, false);
    }
    public static String getBgThemeDir() {
        return ResourceBitmapLoader.getDownloadResourcePath(BG_THEME_DIR, false);
    }

    /* -- 树目录 -- */  
    public static String getTreeDir() {
        return ResourceBitmapLoader.getDownloadResourcePath(TREE_DIR, false);
    }
    public static String getTreeThemeDir() {
        return ResourceBitmapLoader.getDownloadResourcePath(TREE_THEME_DIR, false);
    }

    /* -- 动画目录 -- */
    public static String getAnimDir() {
        return ResourceBitmapLoader.getDownloadResourcePath(ANIM_DIR, false);
    }
    public static String getAnimThemeDir() {
        return ResourceBitmapLoader.getDownloadResourcePath(ANIM_THEME_DIR, false);
    }

    public static boolean areAllItemsPresent(List<ResItem> roomBgs) {
        // A null or empty list counts as not present; otherwise every item's path must exist.
        if (roomBgs == null || roomBgs.size() <= 0) {
            return false;
        }

        for (ResItem item: roomBgs) {
            if (!fileExists(new File(item.getPath()))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isThemeItemsValid(ResItemTheme theme) {
        if (theme == null) {
            return false;
        }

        // A theme is valid only when it holds exactly the declared number of items and each item's
        // file exists.
        if (theme.getResItems() == null ||
                theme.getResItems().size() != theme.getResNum()) {
            return false;
        }

        return areAllItemsPresent(theme.getResItems());
    }

    public static boolean isAnimThemeValid(ResAnimTheme animTheme) {
        if (animTheme == null) return false;
        List<ResAnim> resAnims = animTheme.getResAnims();
        // A theme with no animations is invalid, and each animation needs a non-empty frame list
        // whose files all exist.
        if (resAnims == null || resAnims.size() <= 0) return false;

        for (ResAnim anim: resAnims) {
            List<String> animFrames = anim.getAnimFrames();
            if (!areAllFilesPresent(animFrames)) {
                return false;
            }
        }
        return true;
    }

    public static boolean areAllFilesPresent(List<String> filePaths) {
        if (filePaths == null || filePaths.size() <= 0) {
            return false;
        }

        for (String path: filePaths) {
            if (!fileExists( new File(path))) {
                return false;
            }
        }

        return true;
    }

    private static boolean fileExists(File file) {
        return (file != null) && file.exists();
    }

    public static List<ResItem> buildResItems(List<String> filePaths) {
        if (filePaths == null || filePaths.size() == 0) return null;
        List<ResItem> resItems = new ArrayList<>();
        for (String filePath: filePaths) {
            // Paths are split on '/', so a file directly in the root such as /a.png is skipped, as
            // is any path with no slash.
            int idx = filePath.lastIndexOf("/");
            if (idx > 0) {
                File file = new File(filePath);
                if (file.exists()) {
                    ResItem item = new ResItem();
                    // The item keeps the file name without its extension, while the file is
                    // renamed to the MD5 of that name in the same directory; e.g. /x/bg/day.png is
                    // named day and moved to /x/bg/ plus md5("day"), with no extension.
                    String name = filePath.substring(idx + 1);
                    int dotIdx = name.lastIndexOf(".");
                    if (dotIdx > 0) {
                        name = name.substring(0, dotIdx);
                    }
                    item.setName(name);
                    name = Md5Util.md5String(name);
                    String newFilePath = filePath.substring(0, idx) +
                            File.separator + name;
                    file.renameTo(new File(newFilePath));
                    item.setPath(newFilePath);
                    resItems.add(item);
                }
            }
        }
        return resItems;
    }

    public static List<String> renameFilesHashed(List<String> filePaths) {
        if (filePaths == null || filePaths.size() == 0) return null;
        List<String> extractFiles = new ArrayList<>();
        for (String filePath: filePaths) {
            int idx = filePath.lastIndexOf("/");
            if (idx > 0) {
                File file = new File(filePath);
                if (file.exists()) {
                    // Unlike buildResItems, the hash here covers the full name with its extension,
                    // e.g. md5("day.png"), and only the new paths are returned.
                    String name = filePath.substring(idx + 1);
                    name = Md5Util.md5String(name);
                    String newFilePath = filePath.substring(0, idx) +
                            File.separator + name;
                    file.renameTo(new File(newFilePath));
                    extractFiles.add(newFilePath);
                }
            }
        }
        return extractFiles;
    }

    public static void ensureResDirs() {
        // Creates the six category directories; the result of each call is ignored.
        ResourceBitmapLoader.ensureDirectory(ResourceBitmapLoader.getBgDir());
        ResourceBitmapLoader.ensureDirectory(ResourceBitmapLoader.getBgThemeDir());
        ResourceBitmapLoader.ensureDirectory(ResourceBitmapLoader.getTreeDir());
        ResourceBitmapLoader.ensureDirectory(ResourceBitmapLoader.getTreeThemeDir());
        ResourceBitmapLoader.ensureDirectory(ResourceBitmapLoader.getAnimDir());
        ResourceBitmapLoader.ensureDirectory(ResourceBitmapLoader.getAnimThemeDir());
    }
}
