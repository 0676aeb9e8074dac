import java.io.File;

/**
 * The users: each has a folder users/<user>/ under the working directory.
 */
class UserDB {
	static String user = "default";

	static String getAbsolutePath() {
		return new File("users", user).getAbsolutePath() + File.separator;
	}

	static String getUser() { return user; }

	static void setUser(String name) {
		user = name;
		new File(getAbsolutePath()).mkdirs();
	}

	// renames the current user's folder; false when that fails
	static boolean rename(String name) {
		File from = new File(getAbsolutePath());
		from.mkdirs();
		if (!from.renameTo(new File("users", name).getAbsoluteFile())) return false;
		user = name;
		return true;
	}

	// removes the current user's folder; "default" becomes current
	static void remove() {
		delete(new File(getAbsolutePath()));
		user = "default";
	}

	static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null)
			for (int i = 0; i < list.length; i++) delete(list[i]);
		f.delete();
	}
}
