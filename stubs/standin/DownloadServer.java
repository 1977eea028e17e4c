package standin;

import com.mibetia.dict.lookup.WordIndex;
import com.mibetia.dict.ui2.WordNormalizer;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the publisher's download server (DatabaseManager's download address): serves on
 * 127.0.0.1 the dictionary built from words.txt, in the format lookup.WordIndex reads, zipped
 * under the requested name (db_zip_name) with its Content-Length. Its date is the time it is
 * built, so after db_last.
 */
public class DownloadServer {
	/** The name of the file in the zip: the one db_path_end ends in. */
	static final String DB_NAME = "enghun.dict";

	private final HttpServer server;

	private DownloadServer(HttpServer server) {
		this.server = server;
	}

	public static DownloadServer start() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zip() : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (body != null) {
						out.write(body);
					}
				}
			});
			server.start();
			return new DownloadServer(server);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The address the zip's name is appended to (ends in "/"). */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] zip() throws IOException {
		File file = File.createTempFile("dict", ".dat");
		try {
			writeDatabase(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry(DB_NAME));
				zip.write(java.nio.file.Files.readAllBytes(file.toPath()));
			}
			return bytes.toByteArray();
		} finally {
			file.delete();
		}
	}

	public static void writeDatabase(File file) throws IOException {
		writeDatabase(file, new Date());
	}

	/** One headword of either language, with the entries of the other language it means. */
	static class Entry {
		String pre = "", word, phonetic = "";
		List<Entry> meanings = new ArrayList<>();
		int index;

		String norm() {
			return WordNormalizer.normalize(word.toLowerCase());
		}
	}

	/** Parses "[article|]word[ [pronunciation]]" into the entry, keeping what it already has. */
	private static Entry parse(String term, Entry entry) {
		term = term.trim();
		String phonetic = "";
		if (term.endsWith("]")) {
			phonetic = term.substring(term.lastIndexOf('[') + 1, term.length() - 1);
			term = term.substring(0, term.lastIndexOf('[')).trim();
		}
		int bar = term.indexOf('|');
		if (entry.phonetic.isEmpty()) {
			entry.phonetic = phonetic;
		}
		if (entry.pre.isEmpty() && bar >= 0) {
			entry.pre = term.substring(0, bar);
		}
		entry.word = term.substring(bar + 1);
		return entry;
	}

	/** The two languages' entries read from words.txt, each sorted in list order and numbered. */
	static List<List<Entry>> readWords() throws IOException {
		InputStream in = DownloadServer.class.getResourceAsStream("words.txt");
		if (in == null) {
			in = new FileInputStream("stubs/standin/words.txt");
		}
		List<Entry> english = new ArrayList<>();
		Map<String, Entry> hungarian = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] sides = line.split("=");
				Entry en = parse(sides[0], new Entry());
				english.add(en);
				for (String term : sides[1].split(";")) {
					Entry probe = parse(term, new Entry());
					Entry hu = hungarian.containsKey(probe.word) ? parse(term, hungarian.get(probe.word)) : probe;
					hungarian.put(hu.word, hu);
					en.meanings.add(hu);
					hu.meanings.add(en);
				}
			}
		}
		List<List<Entry>> langs = Arrays.asList(english, new ArrayList<>(hungarian.values()));
		for (List<Entry> entries : langs) {
			entries.sort(Comparator.comparing(Entry::norm).thenComparing(e -> e.word.toLowerCase()));
			for (int i = 0; i < entries.size(); i++) {
				entries.get(i).index = i;
			}
		}
		return langs;
	}

	private static void writeString(DataOutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	/** Writes the dictionary file (see WordIndex for the layout) with the given date. */
	public static void writeDatabase(File file, Date date) throws IOException {
		List<List<Entry>> langs = readWords();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		ByteBuffer head = ByteBuffer.allocate(8 + 2 * WordIndex.HEADER_SIZE);
		out.write(head.array());
		head.putLong(date.getTime());
		for (List<Entry> entries : langs) {
			int[] table = new int[entries.size() * WordIndex.ENTRY_SIZE / 4];
			for (Entry e : entries) {
				String[] columns = {e.word, e.pre, e.phonetic, e.norm()};
				for (int c = 0; c < columns.length; c++) {
					table[e.index * 5 + c] = out.size();
					writeString(out, columns[c]);
				}
				table[e.index * 5 + 4] = out.size();
				out.writeInt(e.meanings.size());
				for (Entry meaning : e.meanings) {
					out.writeInt(meaning.index);
				}
			}
			int[] indexes = new int[2];
			List<Comparator<Entry>> orders = Arrays.asList(
					Comparator.comparing(e -> e.word.toLowerCase()), Comparator.comparing(Entry::norm));
			for (int k = 0; k < 2; k++) {
				List<Entry> sorted = new ArrayList<>(entries);
				sorted.sort(orders.get(k));
				indexes[k] = out.size();
				for (Entry e : sorted) {
					out.writeInt(e.index);
				}
			}
			int tableStart = out.size();
			for (int offset : table) {
				out.writeInt(offset);
			}
			// Sections by first letter: entry count, first entry + 1, text (see LiveSearchSource).
			int sectionStart = out.size();
			int first = 0;
			for (int i = 1; i <= entries.size(); i++) {
				String letter = entries.get(first).norm().substring(0, 1).toUpperCase();
				if (i == entries.size() || !entries.get(i).norm().toUpperCase().startsWith(letter)) {
					out.writeInt(i - first);
					out.writeInt(first + 1);
					writeString(out, letter);
					first = i;
				}
			}
			head.putInt(indexes[0]).putInt(indexes[1]).putInt(tableStart).putInt(entries.size())
					.putInt(sectionStart).putInt(out.size() - sectionStart);
		}
		byte[] data = bytes.toByteArray();
		System.arraycopy(head.array(), 0, data, 0, head.capacity());
		for (int i = 0; i < data.length; i++) {
			data[i] ^= WordIndex.KEY;
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(data);
		}
	}

}
