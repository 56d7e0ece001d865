/*
 * Unpacks library archives, copies their jars into the main and test class folders, and rewrites
 * the unpacked resource XML into a form aapt accepts. It then runs aapt to produce the app's
 * R.java, a text symbol table and a packaged resource file. Next it writes one R class per library
 * package, using the app's merged ids, and finally the test config. main runs these steps in a
 * fixed order, because each step reads what the one before it wrote. The static helpers expand
 * macros, read a manifest's package, and list, extract and delete files.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/** generate-sources helper, run as `java src/build/AndroidRes.java key=value...` (JDK 11+ source launcher).
 *  AARs (copied by maven-dependency-plugin) -> classes into target/classes, res fixed for aapt v1 -> aapt -> R.java,
 *  resources.ap_, one R per AAR package (from its R.txt, ids from the app R.txt), Robolectric test_config.properties. */
public class AndroidRes {
  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Each argument is split at its first '='; with "target=/x/t", the key is "target" and the
    // value is "/x/t". A repeated key keeps its last value.
    for (String s : argv) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    Path target = Path.of(a.get("target")), work = target.resolve("aars"), out = target.resolve("aapt");
    Path classes = Path.of(a.get("classes")), testClasses = Path.of(a.get("testClasses")), rOut = Path.of(a.get("rOut"));
    long t0 = System.currentTimeMillis();
    // Clearing these folders first means archives that are gone no longer leave files behind.
    for (Path p : List.of(work, rOut, target.resolve("test-aars"))) deleteTree(p);
    Files.createDirectories(rOut); Files.createDirectories(out);
    List<Path> libs = new ArrayList<>();
    // Library archives unpack under aars/<name without .aar> and are kept in libs for their res
    // folder and R.txt; test archives only contribute classes.
    for (Path aar : list(target.resolve("aar-files"))) { Path d = work.resolve(base(aar)); unzip(aar, d); jars(d, classes); libs.add(d); }
    for (Path aar : list(target.resolve("test-aar-files"))) { Path d = target.resolve("test-aars").resolve(base(aar)); unzip(aar, d); jars(d, testClasses); }

    // aapt v1 rejects what AAPT2-built AARs contain: <id name/>, <macro>, format on android: attrs, forward @id refs, % dimens
    List<Path> xmls = new ArrayList<>();
    // Only libraries with a res folder contribute, and every .xml at any depth below it is
    // collected.
    for (Path l : libs) if (Files.isDirectory(l.resolve("res")))
      try (Stream<Path> s = Files.walk(l.resolve("res"))) { s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add); }
    Map<String, String> macros = new HashMap<>();
    Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL), use = Pattern.compile("@macro/([\\w.]+)");
    for (Path x : xmls) {
      String s = Files.readString(x), t = s;
      // Folders whose names start with "values", such as values or values-v21, get the value
      // rewrites; layouts and other folders only have @id references turned into @+id
      // declarations.
      if (x.getParent().getFileName().toString().startsWith("values")) {
        // Definitions are collected before they are stripped; a later file defining the same name
        // overwrites the earlier value.
        for (Matcher m = def.matcher(t); m.find(); ) macros.put(m.group(1), m.group(2).trim());
        // For example, <dimen name="w">50%p</dimen> becomes a fraction-format dimen item holding
        // 50%p. The format attribute is dropped only when it comes before the android: name.
        t = def.matcher(t).replaceAll("")
            .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
            .replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      } else t = t.replace("\"@id/", "\"@+id/");
      // A file is written back only when a rewrite changed it.
      if (!t.equals(s)) Files.writeString(x, t);
    }
    // Five passes resolve macros that name other macros up to five levels deep; a name with no
    // definition stays as written.
    for (int i = 0; i < 5; i++) macros.replaceAll((k, v) -> expand(use, v, macros));
    // This runs as a second pass over all files, because a file may use a macro whose definition
    // lies in a file read after it.
    for (Path x : xmls) { String s = Files.readString(x); if (s.contains("@macro/")) Files.writeString(x, expand(use, s, macros)); }

    // -J writes R.java into package folders under rOut, and --output-text-symbols places R.txt in
    // out, where it is read back below.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", a.get("manifest"),
        "-I", a.get("platform"), "-J", rOut.toString(), "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString()));
    // Assets are passed only when the argument is given and names an existing directory.
    if (a.containsKey("assets") && Files.isDirectory(Path.of(a.get("assets")))) cmd.addAll(List.of("-A", a.get("assets")));
    cmd.addAll(List.of("-S", a.get("res")));   // first -S wins over later ones (overlay order)
    // Libraries follow in the sorted order that list() returned.
    for (Path l : libs) if (Files.isDirectory(l.resolve("res"))) cmd.addAll(List.of("-S", l.resolve("res").toString()));
    // aapt's output goes straight to this process's console; a non-zero exit stops the build, and
    // the message includes the full command.
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);

    Map<String, String[]> app = new HashMap<>();   // "type name" -> {javaType, type, name, value}
    // A line such as "int id title 0x7f0a0001" is split into at most four fields and keyed "id
    // title". A styleable value like "{ 0x1, 0x2 }" stays whole as the fourth field, and shorter
    // lines are skipped.
    for (String line : Files.readAllLines(out.resolve("R.txt"))) { String[] f = line.split(" ", 4); if (f.length == 4) app.put(f[1] + " " + f[2], f); }
    Map<String, Map<String, Set<String>>> pkgs = new TreeMap<>();
    for (Path l : libs) {
      Path rtxt = l.resolve("R.txt");
      String pkg = pkg(l.resolve("AndroidManifest.xml"));
      // Libraries are skipped when they have no R.txt or manifest package, or when their package
      // equals the app's, whose R aapt already wrote.
      if (!Files.exists(rtxt) || pkg == null || pkg.equals(a.get("package"))) continue;
      for (String line : Files.readAllLines(rtxt)) {
        // A library symbol takes the app's type and value, so library code sees the merged ids;
        // symbols missing from the app table are dropped.
        String[] f = line.split(" ", 4), g = f.length == 4 ? app.get(f[1] + " " + f[2]) : null;
        // TreeMaps sort packages and resource types; the LinkedHashSet keeps the library's line
        // order and drops repeated declarations.
        if (g != null) pkgs.computeIfAbsent(pkg, k -> new TreeMap<>()).computeIfAbsent(g[1], k -> new LinkedHashSet<>())
            .add("public static final " + g[0] + " " + g[2] + " = " + g[3].trim() + ";");
      }
    }
    for (var e : pkgs.entrySet()) {
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (var t : e.getValue().entrySet()) sb.append("  public static final class ").append(t.getKey()).append(" {\n    ")
          .append(String.join("\n    ", t.getValue())).append("\n  }\n");
      // Dots become folders: a.b.c is written to rOut/a/b/c/R.java.
      Path f = rOut.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb.append("}\n").toString());
    }
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");   // read by Robolectric (binary resources)
    Files.createDirectories(cfg.getParent());
    // Absolute paths let the file be read from any working directory.
    Files.writeString(cfg, "android_merged_manifest=" + Path.of(a.get("manifest")).toAbsolutePath() + "\nandroid_resource_apk="
        + out.resolve("resources.ap_").toAbsolutePath() + "\nandroid_custom_package=" + a.get("package") + "\n");
    System.out.printf("[AndroidRes] %d AARs, %d macros, %d library R classes, %d ms%n", libs.size(), macros.size(), pkgs.size(), System.currentTimeMillis() - t0);
  }

  static String expand(Pattern use, String s, Map<String, String> macros) {
    // Each @macro/name is replaced by its value, or by the matched text when the name is unknown;
    // quoteReplacement keeps any $ or \ in the value literal.
    return use.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
  }
  static String pkg(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    // The leading whitespace means only a standalone package attribute matches, and the first
    // match wins.
    Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }
  /**
   * "lib-1.0.aar" gives "lib-1.0"; any other name is returned unchanged.
   */
  static String base(Path p) { return p.getFileName().toString().replaceAll("\\.aar$", ""); }
  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    // Sorting makes the unpack order, and with it the library order, the same on every run.
    try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
  }
  static void jars(Path aarDir, Path dest) throws IOException {
    // classes.jar is extracted first, then each jar in libs; a later entry with the same path
    // replaces the earlier file.
    if (Files.exists(aarDir.resolve("classes.jar"))) unzip(aarDir.resolve("classes.jar"), dest);
    if (Files.isDirectory(aarDir.resolve("libs")))
      try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(j, dest); }
  }
  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        Path o = dest.resolve(n).normalize();
        // Entries that resolve outside dest after normalisation are skipped, as are directory
        // entries (parents are created on demand), jar manifests and module-info classes.
        if (e.isDirectory() || !o.startsWith(dest) || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
        Files.createDirectories(o.getParent());
        Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  static void deleteTree(Path p) throws IOException {
    // Reverse path order puts children before their parents, so each directory is already empty
    // when it is deleted.
    if (Files.exists(p)) try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
