package kd.bos.isc.util.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@TempDir
	Path tmp;

	@Test
	void writesAndReadsBack() {
		String dir = tmp.resolve("a/b").toString();
		FileUtil.write(dir, "x.txt", "第一行\r\nline 2");
		assertEquals("第一行\r\nline 2", FileUtil.read(dir + File.separator + "x.txt"));
	}

	@Test
	void faultsAreReported() {
		assertNull(FileUtil.read(tmp.resolve("missing.txt").toString()));
		// a write that fails (the target is a directory) must not pass silently
		assertThrows(RuntimeException.class, () -> FileUtil.write(tmp.toFile(), "x"));
		assertThrows(IllegalArgumentException.class, () -> FileUtil.write(tmp.toString(), "a%b", "x"));
		assertThrows(IllegalArgumentException.class, () -> FileUtil.write(tmp + "/x/../y", "f", "x"));
		assertThrows(IllegalArgumentException.class, () -> FileUtil.write(tmp.toString(), "../f", "x"));
	}
}
