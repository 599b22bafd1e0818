/*
 * Static helpers around one shared input stream. OpenFile creates it, and the read methods pull
 * bytes through a DataInputStream, XOR each byte with a fixed mask while m_Encrypt is set, and
 * build big-endian numbers and length-prefixed UTF-8 strings. CloseFile ends the read.
 * splitCommandString parses two-level delimited text, recording split positions in two shared
 * CIntStack buffers. Because the stream and the buffers are static, only one file and one split
 * can be in progress at a time. Read errors are swallowed and come back as 0 or null.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Random;
import java.util.Vector;

/*
 * 工具类
 */
public class CTool {
	public static short m_FIGHT_X;
	public static short m_FIGHT_Y;
	public static short m_FIGHT_X2;
	public static short m_FIGHT_Y2;

	public static final byte KILL_EVENT_ID = 10;
	public static final byte RELIVE_EVENT_ID = 9;

	public static short m_FIGHT_X_OFFSET;
	public static short m_FIGHT_Y_OFFSET;
	public static short m_FIGHT_X_OFFSET2;
	public static short m_FIGHT_Y_OFFSET2;

	public static byte m_MAXEQUIP;

	public static String[] m_Equip_Name;

	public static byte TEXT_LEFT = 9;
	public static byte TEXT_TOP = 4;
	public final static byte TILED_SIZE = 16;

	public static int[] m_Color = new int[10];
	public static int m_COLOR_C;
	public static int m_COLOR_B;
	public static int m_shadowColor;
	public static int m_CurCOLOR = 7954236;
	public static byte m_fight_lose_idx;
	public static byte m_fight_kill_idx;
	public static byte m_money_msg_idx;
	public static byte m_MineAttackExpress;
	public static byte m_EnemyAttackExpress;
	public static byte m_COMRADE_CRUELIDX;
	public static byte m_ENEMY_CRUELIDX;
	public static byte m_COMRADE_MISSIDX;
	public static byte m_ENEMY_MISSIDX;

	public static byte m_SpriteSpeed;
	public static byte m_SpriteRange;
	public static byte m_SpriteHeight;
	/**
	 * m_Stack1 holds the outer split positions and m_Stack2 the inner ones. Every
	 * splitCommandString call reuses both.
	 */
	private static CIntStack m_Stack1 = new CIntStack(10);
	private static CIntStack m_Stack2 = new CIntStack(10);
	public static Random m_Random;
	public static byte m_InfoDelay;
	public static int m_fTextPosY = 5;
	public static int m_fTextMaxWidth = -1;
	public static byte m_titleEffectIdx;
	final static int m_MAX_PLAYER = 3;
	public static int m_LevelCtrl;
	public static Vector m_study_vector = new Vector();
	private static FileInputStream m_Is;

	private static DataInputStream m_Dis;

	/**
	 * When true, each byte read through ReadByte or readUnsignedByte is XORed with the mask.
	 * CloseFile resets it to true.
	 */
	private static boolean m_Encrypt = true;
	public static String[] m_ExpressList;
	public static short[][] m_Sp2ImageName;
	public static String[] m_TipString;
	public static byte[][] m_plui;
	public static short[][] m_levelupGetItem;
	public static String[] m_TextInfo;

	public static short[] m_effectEx;

	/**
	 * Empties both shared split buffers and reallocates them at their initial 10 slots.
	 */
	public static void Release() {
		m_Stack1.clear();
		m_Stack2.clear();
	}

	/**
	 * Pushes start-1, each split position and then end, so consecutive entries bound each segment,
	 * and returns the number of segments. For "a b" with ' ', it pushes -1, 1, 3 and returns 2.
	 * When splitting on a space, an unescaped double quote toggles check, so spaces inside quotes
	 * do not split.
	 */
	private static int find(String input, char split, int start, int end,
			CIntStack stack) {
		boolean check = true;
		stack.clear();
		stack.push(start - 1);
		char ch;
		for (int i = start; i < end; i++) {
			ch = input.charAt(i);
			if (split == ' '
					&& (ch == '"' && (i < 1 || input.charAt(i - 1) != '\\'))) {
				check = !check;
			}
			if (check && ch == split) {
				stack.push(i);
			}
		}
		stack.push(end);
		return stack.size() - 1;
	}

	public static String[][] splitCommandString(String input,
			char split1, char split2) {
		try {
			// One less than the segment count is used, so text after the last split1 is not
			// returned. For example, "1 2;3;" gives rows "1 2" and "3".
			int size = find(input, split1, 0, input.length(), m_Stack1) - 1;
			String[][] object = new String[size][];

			for (int i = 0; i < size; i++) {
				// Each row is bounded by neighbouring outer positions, from one past one separator
				// up to the next.
				int size1 = find(input, split2, m_Stack1.at(i) + 1,
						m_Stack1.at(i + 1), m_Stack2);
				object[i] = new String[size1];
				for (int j = 0; j < size1; j++) {
					int start = m_Stack2.at(j) + 1;
					int end = m_Stack2.at(j + 1);
					String str = input.substring(start, end);
					// 去除末尾的双引号及与之配对的双引号
					if (input.charAt(end - 1) == '"') {
						int count = 1;
						for (int k = str.length() - 2; k > -1; k--) {
							if (str.charAt(k) == '"'
									&& (k < 1 || str.charAt(k - 1) != '\\')) {
								if (--count == 0) {
									if (k > 0) {
										// 去除中间位置的双引号
										str = str.substring(0, k)
												+ str.substring(k + 1,
														str.length() - 1);
									} else {
										// 最前面一个双引号去除
										str = str.substring(1,
												str.length() - 1);
									}
									break;
								}
							}
						}
					}
					object[i][j] = str;
				}
			}
			m_Stack1.clear();
			m_Stack2.clear();
			return object;
		} catch (Exception e) {
			// Any exception, including a null input, gives a null result instead of partial rows.
			return null;
		}
	}

	public static boolean OpenFile(String fileName) {
		try {
			// 实例化文件输入流对象
			m_Is = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		if (m_Is == null)
			return false;
		// Every read method goes through m_Dis, so OpenFile must succeed before any of them is
		// called.
		m_Dis = new DataInputStream(m_Is);
		return true;
	}

	public static byte ReadByte() {
		try {
			byte data = m_Dis.readByte();
			if (m_Encrypt) {
				data ^= 0x4d;
			}
			return data;
		} catch (Exception e) {
		}
		return 0;
	}

	public static short readUnsignedByte() {
		short data = 0;
		try {
			data = m_Dis.readByte();
			if (m_Encrypt) {
				data ^= 0x4d;
			}
			// Maps the masked byte into 0..255, so -1 becomes 255.
			if (data < 0) {
				data = (short) (data + 256);
			}
		} catch (Exception e) {
		}
		return data;
	}

	public static short readShort() {
		short data = 0;
		// Signed high byte times 256 plus the unsigned low byte. Bytes 0x01, 0xF4 give 500, and
		// 0xFF, 0xFE give -2.
		data = (short) (ReadByte() * 256);
		data += readUnsignedByte();
		return data;
	}

	public static int readInt() {
		// Same scheme over four bytes, where only the first byte carries the sign.
		int data = ReadByte() * 256 * 256 * 256;
		data += readUnsignedByte() * 256 * 256;
		data += readUnsignedByte() * 256;
		data += readUnsignedByte();
		return data;
	}

	public static void skip(int size) {
		try {
			m_Dis.skipBytes(size);
		} catch (Exception e) {
		}
	}

	public static void Read(byte buffer[], int length) {
		for (int i = 0; i < length; i++) {
			buffer[i] = ReadByte();
		}
	}

	public static String readUTF() {
		// A two-byte length prefix, counted in bytes, precedes the UTF-8 data. A zero or negative
		// length consumes only the prefix and returns null.
		int length = readShort();
		if (length > 0) {
			String s = null;
			byte buffer[] = new byte[length];
			Read(buffer, length);
			try {
				s = new String(buffer, 0, length, "UTF-8");
			} catch (Exception e) {
			}
			return s;
		} else {
			return null;
		}
	}

	public static short[] readShortArray() {
		String[][] object = ReadCommandArray();
		if (object != null) {
			String[] s = object[0];
			short[] n = new short[s.length];
			for (int i = 0; i < s.length; i++) {
				n[i] = (short) Integer.parseInt(s[i]);
			}
			return n;
		}
		return null;
	}

	public static int[] readIntArray() {
		String[][] object = ReadCommandArray();
		if (object != null) {
			String[] s = object[0];
			int[] n = new int[s.length];
			for (int i = 0; i < s.length; i++) {
				n[i] = Integer.parseInt(s[i]);
			}
			return n;
		}
		return null;
	}

	public static String[][] ReadCommandArray() {
		String string = readUTF();
		if (string != null && string.length() > 0) {
			// Rows are split by ';' and fields by spaces, with quoted spaces kept. The array
			// readers below use only the first row.
			return splitCommandString(string, ';', ' ');
		}
		return null;
	}

	public static Vector ReadShortArrayToVec() {
		Vector vec = new Vector();
		String[][] object = ReadCommandArray();
		if (object != null) {
			int size = object[0].length;
			for (int i = 0; i < size; i++) {
				int value = Integer.parseInt(object[0][i]);
				vec.addElement(new Integer(value));
			}
			return vec;
		}
		// Returns an empty vector rather than null when no string was read.
		return vec;
	}

	public static void skipUTF() {
		// Skips the bytes without unmasking them, since their values are not needed.
		int length = readShort();
		if (length > 0) {
			skip(length);
		}
	}

	public static int getLength() {
		int length = 0;
		try {
			// Gives the raw stream's estimate of the remaining bytes, or 0 on error.
			length = m_Is.available();
		} catch (Exception e) {
		}
		return length;
	}

	public static String readUTF(int length) {
		String s = null;
		try {
			byte buffer[] = new byte[length];
			// Unlike readUTF(), these bytes bypass the mask.
			m_Dis.read(buffer, 0, length);
			s = new String(buffer, 0, length, "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}

	public static void readLine(String input, Vector vec) {
		if (input.length() > 0) {
			String ts, str = input;
			int pos;
			while (true) {
				pos = str.indexOf("\r\n");
				if (pos == -1) {
					if (str.length() > 0) {
						vec.addElement(str);
					}
					return;
				}
				// Lines before each CRLF are trimmed and dropped if blank. The piece after the
				// last CRLF is kept untrimmed if it is non-empty.
				ts = str.substring(0, pos).trim();
				if (ts.length() > 0) {
					vec.addElement(ts);
				}
				str = str.substring(pos + 2, str.length());
			}
		}
	}

	public static void CloseFile() {
		try {
			// The flag is reset before close, so it holds even when no file is open and close
			// throws.
			m_Encrypt = true;
			m_Dis.close();
			m_Dis = null;
			m_Is = null;
		} catch (Exception e) {
		}
	}

	/**
	 * The eight (dx, dy) neighbour offsets in row order, followed by the centre (0, 0).
	 */
	public static final int m_pos[][] = { { -1, -1 }, { 0, -1 }, { 1, -1 },
			{ -1, 0 }, { 1, 0 }, { -1, 1 }, { 0, 1 }, { 1, 1 }, { 0, 0 } };
	public static short[] m_RightHeadIdx;
}
