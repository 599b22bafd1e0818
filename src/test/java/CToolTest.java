/*
 * Exercises CTool's static reader: each file test encodes bytes with writeEncoded, opens them
 * through CTool.OpenFile and reads them back, ending with CloseFile. Reads take no handle, so each
 * one continues where the previous stopped, and the calls must follow the order of writes. The
 * command and line splitters are tested on plain strings without a file.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes the bytes of data to file, each XORed with 0x4d as the game's data files store them. */
	static File writeEncoded(File file, ByteArrayOutputStream data) throws IOException {
		byte[] bytes = data.toByteArray();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= 0x4d;
		}
		Files.write(file.toPath(), bytes);
		return file;
	}

	private void open(ByteArrayOutputStream data) throws IOException {
		// Asserts that OpenFile succeeds on a fresh temporary file holding the encoded data.
		assertTrue(CTool.OpenFile(writeEncoded(tmp.newFile(), data).getPath()));
	}

	@Test
	public void readsTypedValues() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(-2);
		out.writeInt(-70000);
		out.writeByte(200);
		// A zero-length string is expected to read back as null.
		out.writeShort(0);
		out.writeUTF("skipped");
		out.writeByte(1);
		out.writeByte(-3);
		// Pre-XORed, so the file holds the raw bytes of "ok" after writeEncoded XORs them again.
		out.write(new byte[] { 'o' ^ 0x4d, 'k' ^ 0x4d });
		open(bytes);

		assertEquals(-2, CTool.readShort());
		assertEquals(-70000, CTool.readInt());
		assertEquals(200, CTool.readUnsignedByte());
		assertNull(CTool.readUTF());
		CTool.skipUTF();
		CTool.skip(1);
		// After skipping the 1, three bytes remain: the -3 and the two text bytes.
		assertEquals(3, CTool.getLength());
		assertEquals(-3, CTool.ReadByte());
		assertEquals("ok", CTool.readUTF(2));
		// Reading past the end is expected to yield 0 rather than throw.
		assertEquals(0, CTool.ReadByte());
		CTool.CloseFile();
	}

	@Test
	public void readsNumberLists() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("1 -2 70000;9;");
		out.writeUTF("70000 -5;");
		out.writeUTF("a b;c;");
		out.writeUTF("3 4;");
		out.writeShort(0);
		open(bytes);

		// 70000 does not fit a short and wraps to 70000 - 65536 = 4464, and the "9;" after the
		// first ';' is left out.
		assertArrayEquals(new short[] { 1, -2, 4464 }, CTool.readShortArray());
		assertArrayEquals(new int[] { 70000, -5 }, CTool.readIntArray());
		assertArrayEquals(new String[][] { { "a", "b" }, { "c" } }, CTool.ReadCommandArray());
		assertEquals(Arrays.asList(3, 4), CTool.ReadShortArrayToVec());
		// The zero-length string reads back as an empty vector.
		assertTrue(CTool.ReadShortArrayToVec().isEmpty());
		CTool.CloseFile();
	}

	@Test
	public void splitsCommandStrings() {
		// The trailing "4" has no closing '/' and is dropped.
		assertArrayEquals(new String[][] { { "1", "2" }, { "3" } },
				CTool.splitCommandString("1,2/3/4", '/', ','));
		// Double quotes keep spaces inside one token and are stripped, even in the middle of a
		// token as in name=.
		assertArrayEquals(new String[][] { { "say", "a b", "name=x y" } },
				CTool.splitCommandString("say \"a b\" name=\"x y\";", ';', ' '));
		// Backslash-escaped quotes stay in the token together with their backslashes.
		assertArrayEquals(new String[][] { { "say", "a \\\"b\\\" c" } },
				CTool.splitCommandString("say \"a \\\"b\\\" c\";", ';', ' '));
		assertArrayEquals(new String[][] { { "a b", "c" } },
				CTool.splitCommandString("\"a b\" c;", ';', ' '));
	}

	@Test
	public void splitsTextIntoLines() {
		Vector lines = new Vector();
		// Lines split on CRLF are trimmed and the blank one dropped, but the last line keeps its
		// spaces.
		CTool.readLine("a\r\n  b  \r\n\r\n c ", lines);
		assertEquals(Arrays.asList("a", "b", " c "), lines);
	}
}
