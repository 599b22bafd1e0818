/*
 * Builds a scene file field by field with DataOutputStream and XOR-encodes it through
 * CToolTest.writeEncoded. It then runs CSceneManager.main on that file and checks the JSON written
 * beside it under the same base name. A second test swaps standard output to check the messages
 * printed for a missing argument and for a missing file, and checks that no JSON is produced for
 * the missing file.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSceneManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes one sprite record in the field order the converter reads it; the assertions tie the
	 * first short to x, the first string to action, the second to name, the fourth to serial and
	 * the last byte to height.
	 */
	private static void writeSprite(DataOutputStream out, int index, int x, String name) throws IOException {
		out.writeByte(index);
		out.writeShort(x);
		out.writeShort(40);
		out.writeUTF("walk");
		out.writeByte(2);
		out.writeUTF(name);
		out.writeByte(3);
		out.writeByte(1);
		out.writeUTF("npc.png");
		out.writeUTF("0 1 2");
		out.writeUTF("auto");
		out.writeByte(4);
		out.writeByte(5);
		out.writeByte(6);
	}

	@Test
	public void convertsSceneToJsonBesideIt() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header: two shorts read back as img_idx and map_idx, then the monster string, in which
		// '/' closes a group and ',' separates entries.
		out.writeShort(3);
		out.writeShort(300);
		out.writeUTF("1,2/3/");
		// The 1 is expected back as can_save, followed by the scene script name and then the count
		// of sprite records.
		out.writeByte(1);
		out.writeUTF("start.txt");
		out.writeByte(2);
		// A negative x and a non-ASCII name check that signed shorts and writeUTF's modified UTF-8
		// survive the encoding into JSON.
		writeSprite(out, 0, -16, "村长");
		writeSprite(out, 1, 64, "guard");
		// One collide record: 7 becomes its index, and the only -1 written is expected back as its
		// height, so the sign is kept.
		out.writeByte(1);
		out.writeByte(7);
		out.writeByte(1);
		out.writeShort(10);
		out.writeShort(20);
		out.writeShort(30);
		out.writeShort(-1);
		out.writeUTF("door");
		// One private event record, whose 9 is expected back as idx and whose command string
		// becomes its script.
		out.writeByte(1);
		out.writeByte(9);
		out.writeByte(0);
		out.writeByte(1);
		out.writeUTF("talk 1;");
		File scene = CToolTest.writeEncoded(new File(tmp.getRoot(), "s01.dat"), bytes);

		CSceneManager.main(new String[] { scene.getPath() });

		JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(tmp.getRoot(), "s01.json").toPath()),
				StandardCharsets.UTF_8));
		assertEquals(3, json.getInt("img_idx"));
		assertEquals(300, json.getInt("map_idx"));
		// The trailing '/' yields no empty third group.
		assertEquals("[[1,2],[3]]", json.getJSONArray("monster").toString());
		assertEquals(1, json.getInt("can_save"));
		assertEquals("start.txt", json.getString("script"));
		JSONArray sprites = json.getJSONArray("sprites");
		assertEquals(2, sprites.length());
		JSONObject first = sprites.getJSONObject(0);
		assertEquals(-16, first.getInt("x"));
		assertEquals("村长", first.getString("name"));
		assertEquals("walk", first.getString("action"));
		assertEquals("0 1 2", first.getString("serial"));
		assertEquals(6, first.getInt("height"));
		assertEquals("guard", sprites.getJSONObject(1).getString("name"));
		JSONObject collide = json.getJSONArray("collides").getJSONObject(0);
		assertEquals(7, collide.getInt("index"));
		assertEquals(-1, collide.getInt("height"));
		assertEquals("door", collide.getString("script"));
		JSONObject event = json.getJSONArray("private_events").getJSONObject(0);
		assertEquals(9, event.getInt("idx"));
		assertEquals(1, event.getInt("TouchOff"));
		assertEquals("talk 1;", event.getString("script"));
	}

	@Test
	public void reportsMissingPathOrFile() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// An autoflushing stream collects the output of both runs, and the finally block restores
		// System.out even if main throws.
		System.setOut(new PrintStream(printed, true));
		String missing = new File(tmp.getRoot(), "none.dat").getPath();
		try {
			CSceneManager.main(new String[0]);
			CSceneManager.main(new String[] { missing });
		} finally {
			System.setOut(stdout);
		}
		String nl = System.lineSeparator();
		// The missing-file run prints the path itself before the same failure line.
		assertEquals("错误：缺少需要处理的场景路径！" + nl + "程序非正常结束" + nl + missing + nl + "程序非正常结束" + nl,
				printed.toString());
		assertFalse(new File(tmp.getRoot(), "none.json").exists());
	}
}
