/*
 * Packs a message type, a seed and a sequence number into one integer, then codes its decimal text
 * with XorBase64Codec for sending over UDP.
 */
package tv.fun.com.funnet.stun;

import tv.fun.com.funnet.util.XorBase64Codec;

public class StunMessage
{

	public static final String KEY = "";
	private int type;
	private int seed;
	private int sequence;

	public StunMessage(int type, int seed, int sequence)
	{
		this.type = type;
		this.seed = seed;
		this.sequence = sequence;
	}

	/**
	 * 将类型、seed和序号异或组合后编码；会就地移位type和sequence字段。
	 */

	public byte[] encode() throws Exception
	{
		byte[] bytes = null;
		// type 7: binding request
		type <<= 16;
		sequence <<= 8;
		// Example: type 7 becomes 0x70000, sequence 2 becomes 0x200, and seed 4 gives
		// 0x70000^0x200^4^0x1000000 = 0x1070204, sent as "17236484".
		int msg = type ^ sequence ^ seed ^ 0x1000000;
		bytes = XorBase64Codec.encode(new StringBuffer(String.valueOf(msg)), KEY).getBytes();

		return bytes;
	}

	public static String decode(byte[] data, int len) throws Exception
	{
		String reply = new String(data, 0, len, KEY);
		if (reply != null && !reply.contains(KEY))
		{
			reply = XorBase64Codec.decode(new StringBuffer(reply), KEY);
		}
		return reply;
	}
}
