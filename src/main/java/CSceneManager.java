/*
 * Converts a binary scene file into a JSON file next to it. main passes the path to loadScene,
 * which pulls fields in order from CTool's single static input stream and builds a HashMap of
 * numbers, strings and ArrayLists of HashMaps. org.json's JSONObject.valueToString turns that map
 * into JSON text, and saveFile writes it out. A message is printed only when some step fails,
 * tracked by the result flag.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CSceneManager {

	public static void main(String[] args) {
		
		boolean result = false;
		// With no argument, result stays false, so the failure message below is printed after the
		// error.
		if (args.length < 1) {
			System.out.println("错误：缺少需要处理的场景路径！");
		} else {
			String path = args[0];
			CSceneManager manager = new CSceneManager();

			System.out.println(path);
			HashMap scene = manager.loadScene(path);
	
			// The output path swaps the last extension for ".json", so "maps/s01.dat" becomes
			// "maps/s01.json"; a file name with no '.' just gets ".json" added.
			String path2 = new File(path).getName().indexOf('.') < 0 ? path : path.substring(0, path.lastIndexOf('.'));
			try {
				// valueToString renders HashMaps as JSON objects and ArrayLists as JSON arrays.
				// The scene null check keeps an unopenable input from producing an output file.
				String json = JSONObject.valueToString(scene);
				if (scene != null && manager.saveFile(path2 + ".json", json)) {
					result = true;
				}

			} catch (Exception e) {
				// Any exception here leaves result false, so the failure message is printed.
				e.printStackTrace();
			}
		}
		
		if (!result) {
			System.out.println("程序非正常结束");
		}
	}

	/**
	 * Fields are read in the exact order they are stored, because every CTool read advances one
	 * shared stream. Read errors come back as 0 or null rather than exceptions. It returns null
	 * if the file cannot be opened.
	 */
	public HashMap loadScene(String path) {
		HashMap scene = new HashMap();

		if (!CTool.OpenFile(path)) {
			return null;
		}

		// 加载图片索引
		short imgIndex = CTool.readShort();
		// readShort builds the value big-endian from two masked bytes, with the sign taken from
		// the first byte.
		scene.put("img_idx", new Integer(imgIndex));

		// 加载地图索引
		short mapIndex = CTool.readShort();
		scene.put("map_idx", new Integer(mapIndex));

		// 加载怪物组资源
		String monster = CTool.readUTF();
		if (monster != null) {
			
			// Only groups closed by '/' become rows, so "1,2/3/" yields [[1,2],[3]]. Inside each
			// group, ',' separates the numbers.
			String[][] temp = CTool.splitCommandString(monster, '/', ',');
			ArrayList monsterGroups = new ArrayList();
			for (int i = 0; i < temp.length; i++) {
				ArrayList monsterGroup = new ArrayList();
				for (int j = 0; j < temp[i].length; j++) {
					monsterGroup.add(new Integer(temp[i][j]));
				}
				monsterGroups.add(monsterGroup);
			}
			scene.put("monster", monsterGroups);
		}
		// 设置是否可存档
		byte canSave = CTool.ReadByte();
		scene.put("can_save", new Integer(canSave));
		// 设置场景执行脚本
		String script = CTool.readUTF();
		if (script != null) {
			scene.put("script", script);
		}

		// 加载精灵人物
		byte count = CTool.ReadByte();
		ArrayList sprites = new ArrayList();
		for (int i = count - 1; i > -1; i--) {
			HashMap sprite = new HashMap();
			byte spriteIndex = CTool.ReadByte();
			sprite.put("index", new Integer(spriteIndex));
			// 加载精灵人物坐标
			short x = CTool.readShort();
			sprite.put("x", new Integer(x));
			short y = CTool.readShort();
			sprite.put("y", new Integer(y));
			// 读取精灵默认动作
			String action = CTool.readUTF();
			// readUTF returns null for a zero-length string, so this key can map to null.
			sprite.put("action", action);
			// 读取精灵类型
			byte type = CTool.ReadByte();
			sprite.put("type", new Integer(type));
			// 读取精灵名称
			String spriteName = CTool.readUTF();
			sprite.put("name", spriteName);
			// 读取精灵默认方向
			byte turn = CTool.ReadByte();
			sprite.put("turn", new Integer(turn));
			// 读取精灵状态
			byte state = CTool.ReadByte();
			sprite.put("state", new Integer(state));
			// 读取精灵素材名称
			String image = CTool.readUTF();
			sprite.put("image", image);
			// 读取精灵序列
			String serial = CTool.readUTF();
			sprite.put("serial", serial);
			// 读取控制类型
			String control = CTool.readUTF();
			sprite.put("control", control);
			// 读取速度
			byte speed = CTool.ReadByte();
			sprite.put("speed", new Integer(speed));
			// 读取范围
			byte area = CTool.ReadByte();
			sprite.put("area", new Integer(area));
			// 读取高度
			byte height = CTool.ReadByte();
			sprite.put("height", new Integer(height));
			sprites.add(sprite);
		}
		scene.put("sprites", sprites);
		// 加载碰撞区域
		count = CTool.ReadByte();
		ArrayList collides = new ArrayList();
		for (int i = count - 1; i > -1; i--) {
			HashMap collide = new HashMap();
			collide.put("index", new Integer(CTool.ReadByte()));
			collide.put("type", new Integer(CTool.ReadByte()));
			// The puts run in statement order, which is also the order the four shorts are stored:
			// left, top, width, height.
			collide.put("left", new Integer(CTool.readShort()));
			collide.put("top", new Integer(CTool.readShort()));
			collide.put("width", new Integer(CTool.readShort()));
			collide.put("height", new Integer(CTool.readShort()));
			collide.put("script", CTool.readUTF());
			collides.add(collide);
		}
		scene.put("collides", collides);

		// 加载私有事件
		count = CTool.ReadByte();
		ArrayList privateEvents = new ArrayList();
		for (int i = count - 1; i > -1; i--) {
			HashMap privateEvent = new HashMap();
			byte eventIndex = CTool.ReadByte();
			privateEvent.put("idx", new Integer(eventIndex));
			byte retrigger = CTool.ReadByte();
			privateEvent.put("retrigger", new Integer(retrigger));
			byte touchOff = CTool.ReadByte();
			privateEvent.put("TouchOff", new Integer(touchOff));
			String eventScript = CTool.readUTF();
			privateEvent.put("script", eventScript);
			privateEvents.add(privateEvent);
		}
		scene.put("private_events", privateEvents);

		// CloseFile also turns byte masking back on for the next file.
		CTool.CloseFile();
		return scene;
	}

	/**
	 * Sizes the buffer from available() and decodes it with the platform default charset. It
	 * returns null if opening or reading fails.
	 */
	private String readFile(String path) {
		String result = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			int len = fis.available();
			byte[] buf = new byte[len];
			fis.read(buf);
			result = new String(buf);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Writes the text with the platform default charset. The result becomes true once write
	 * returns; a later error on close is only printed and does not change it.
	 */
	private boolean saveFile(String path, String content) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(content.getBytes());
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
