// Build step run by Maven in generate-sources (single-file Java program).
// Maven cannot put an AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied,
// puts their classes into target/classes (Robolectric's test AARs into target/test-classes), runs
// Debian's aapt v1 to make the app's R, the resource table and the packed assets (.ap_), and writes
// one R class per library package with the library's symbols and the merged ids.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * Takes the project folder as args[0] and its build output folder as args[1], and every path
     * below hangs off one of them. If an argument is missing, the run ends with an
     * ArrayIndexOutOfBoundsException before anything is written.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path aars = target.resolve("aars");
        Path gen = target.resolve("generated-sources/android");
        Path out = target.resolve("android");
        Files.createDirectories(gen);
        Files.createDirectories(out);

        List<Path> libs = new ArrayList<>();
        // Only the main AARs are kept in libs. Their res folders go to aapt and they get R classes
        // further down. The test AARs in the next loop only have their classes extracted.
        for (Path aar : list(target.resolve("aar-files/main"))) {
            libs.add(unpack(aar, aars, target.resolve("classes")));
        }
        for (Path aar : list(target.resolve("aar-files/test"))) {
            unpack(aar, aars, target.resolve("test-classes"));
        }

        // -m makes aapt write R.java under package folders inside gen. --output-text-symbols makes
        // it write the merged R.txt into out, which is read back once aapt succeeds.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(),
                "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", out.toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Library resource folders follow the app's own folder in sorted AAR order. A library
        // without a res folder adds nothing.
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // inheritIO sends aapt's messages to the build log. Any nonzero exit ends the build here,
        // before any library R is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Map<String, String> merged = readSymbols(out.resolve("R.txt"));
        // Seeded with the package of the R class the app's code imports, so a library declaring
        // that package is skipped. add() returning false also skips a second library whose package
        // is already written, since both would write the same gen/<package>/R.java.
        Set<String> done = new HashSet<>(Set.of("catholic.bible.daily.readings"));
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            // An absent or empty R.txt means the library has no symbols, so no R class is made for
            // it.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) {
                continue;
            }
            String manifest = Files.readString(lib.resolve("AndroidManifest.xml"));
            // Takes the first package="..." attribute in the manifest text. A manifest without one
            // is skipped.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (!m.find() || !done.add(m.group(1))) {
                continue;
            }
            writeLibraryR(m.group(1), readSymbols(rtxt), merged, gen);
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder yields an empty list. Sorting by path keeps the unpack order and the -S
        // order the same from run to run.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (var s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips one AAR into aars/NAME and its classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path aars, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aars.resolve(name);
        // Two markers make the work incremental. .unpacked inside aars/NAME records a finished
        // unzip, and .aar-NAME in classesDir records that the jars were extracted there. Clearing
        // classesDir alone therefore re-extracts the jars without unzipping the AAR again. Each
        // marker is created only after its step completes, so a failed step runs again next time.
        Path stamp = dir.resolve(".unpacked");
        Path classesStamp = classesDir.resolve(".aar-" + name);
        if (!Files.exists(stamp)) {
            unzip(Files.newInputStream(aar), dir, e -> true);
            Files.createFile(stamp);
        }
        if (!Files.exists(classesStamp)) {
            List<Path> jars = new ArrayList<>();
            // classes.jar comes first and the libs jars follow in listing order, so a later jar
            // overwrites files with the same path. A missing classes.jar is skipped by the exists
            // check.
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                if (Files.exists(jar)) {
                    // META-INF entries of the jars are dropped, so jar manifests and signatures do
                    // not land in the class output.
                    unzip(Files.newInputStream(jar), classesDir, e -> !e.startsWith("META-INF/"));
                }
            }
            // Needed when no jar existed: nothing has then created classesDir, and createFile
            // would fail.
            Files.createDirectories(classesDir);
            Files.createFile(classesStamp);
        }
        return dir;
    }

    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // An entry whose normalized path leaves dir, such as one whose name contains ../,
                // is skipped, as are entries that keep rejects.
                Path f = dir.resolve(e.getName()).normalize();
                if (!f.startsWith(dir) || !keep.test(e.getName())) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(f);
                } else {
                    Files.createDirectories(f.getParent());
                    // Files.copy reads the zip stream only up to the end of the current entry, so
                    // each loop step copies exactly one entry.
                    Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** R.txt lines, keyed "type name", valued "javaType|value". */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // Splits into at most four parts, so an array value keeps its spaces. For example,
            // int[] styleable Foo { 0x1, 0x2 } gives key "styleable Foo" and value "int[]|{ 0x1,
            // 0x2 }". Lines with fewer parts, such as blank ones, are ignored. A repeated key
            // keeps its last value at its first position.
            String[] parts = line.trim().split(" ", 4);
            if (parts.length == 4) {
                map.put(parts[1] + " " + parts[2], parts[0] + "|" + parts[3]);
            }
        }
        return map;
    }

    static void writeLibraryR(String pkg, Map<String, String> own, Map<String, String> merged, Path gen)
            throws IOException {
        // TreeMap sorts the nested classes by resource type name, so the output is stable.
        Map<String, StringBuilder> types = new TreeMap<>();
        // Iterates the library's own symbols in its R.txt order, but takes every value from the
        // app's merged R.txt, so the fields carry the ids aapt assigned in this build. A symbol
        // absent from the merged table gets no field.
        for (String key : own.keySet()) {
            String value = merged.get(key);
            if (value == null) {
                continue;
            }
            String[] k = key.split(" ");
            String[] v = value.split("\\|", 2);
            // Array values need a new int[] prefix: the example from readSymbols becomes public
            // static int[] Foo = new int[] { 0x1, 0x2 };. Other values are copied as written.
            String init = v[0].equals("int[]") ? "new int[] " + v[1] : v[1];
            types.computeIfAbsent(k[0], t -> new StringBuilder())
                    .append("    public static ").append(v[0]).append(' ').append(k[1])
                    .append(" = ").append(init).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> src.append("  public static final class ").append(type)
                .append(" {\n").append(fields).append("  }\n"));
        src.append("}\n");
        // Placed under gen at the package's folder path, so com.example.lib becomes
        // gen/com/example/lib/R.java, replacing any earlier file there.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src);
    }
}
