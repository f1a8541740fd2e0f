// Build step run by exec-maven-plugin in generate-sources (plain JDK, `java tools/BuildPrep.java`):
// 1. puts the classes of the AAR dependencies (classes.jar, libs/*.jar) on the class path (target/classes,
//    test-only AARs in target/test-classes), and copies their res/ for aapt;
// 2. links src/main/res and the AARs' res with Debian's aapt into target/resources.ap_ and R.java for
//    com.quaritix.gph, com.quaritix.reslib and every AAR package;
// 3. writes the kotlinx.android.synthetic accessors from the layouts, as the old compiler plugin did;
// 4. gathers the sources of the build: src/main/java less the files named in sources-out.txt, plus stubs/java,
//    and the tests: src/test/java less the files named there;
// 5. writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import org.w3c.dom.*;

/**
 * Steps run in a fixed order: aapt() clears generated-sources/r and must come before synthetic()
 * writes SyntheticFind.java there, and gatherSources() must come before synthetic() because it
 * fills the declared set that known() reads.
 */
public class BuildPrep {
    /**
     * Made absolute so paths handed to aapt and written into test_config.properties stay valid
     * whatever directory the child process or the test runner uses.
     */
    static final Path T = Paths.get("target").toAbsolutePath();
    static final Path GEN = T.resolve("generated-sources");
    static final String APP_PACKAGE = "com.quaritix.gph";
    /**
     * Seeds the set of extra R packages, so R classes are generated for these packages even when
     * no AAR declares them.
     */
    static final String[] OWN_PACKAGES = {"com.quaritix.reslib"};

    public static void main(String[] args) throws Exception {
        List<Path> mainAars = readList(T.resolve("aar-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(T.resolve("aar-test.txt")));
        // An AAR on both lists is dropped from the test list, so it is extracted into
        // target/classes only.
        testAars.removeAll(mainAars);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>(Arrays.asList(OWN_PACKAGES));
        extractAars(mainAars, T.resolve("classes"), "main", resDirs, packages);
        extractAars(testAars, T.resolve("test-classes"), "test", null, null);
        aapt(resDirs, packages);
        gatherSources();
        synthetic();
        testConfig();
    }

    /**
     * A missing or blank list file gives an empty list; otherwise entries are split on the
     * platform path separator, for example "a.aar:b.aar" on Unix gives two paths.
     */
    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    // ---- AARs
    static void extractAars(List<Path> aars, Path dest, String kind, List<Path> resDirs, Set<String> packages) throws IOException {
        // The stamp holds the sorted, newline-joined AAR paths from the last run; when it matches
        // the current set, the classes are not unpacked again, but packages and res dirs are still
        // collected from every AAR.
        Path stamp = T.resolve("aar-" + kind + ".stamp");
        String set = aars.stream().map(Path::toString).sorted().collect(Collectors.joining("\n"));
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(set);
        Path resRoot = T.resolve("aar-res");
        for (Path aar : aars) {
            // The file name without ".aar" names the AAR's folder under target/aar-res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                if (!fresh) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                            unjar(zip.getInputStream(e), dest);
                    }
                }
                // The test pass gives null for resDirs and packages, so test AARs only add
                // classes.
                if (resDirs == null) continue;
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                ZipEntry rtxt = zip.getEntry("R.txt");
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                // A package is read from the manifest's first package="..." attribute, and only
                // for AARs that have res/ files or a non-empty R.txt, since only those need an R
                // class.
                if (manifest != null && (hasRes || (rtxt != null && rtxt.getSize() > 0))) {
                    String m = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (pm.find()) packages.add(pm.group(1));
                }
                if (hasRes) {
                    Path res = resRoot.resolve(name).resolve("res");
                    // The res copy is redone when the classes were re-extracted, or when an
                    // earlier copy is missing even though the stamp matched.
                    if (!fresh || !Files.exists(res)) copyRes(zip, res);
                    resDirs.add(res);
                }
            }
        }
        Files.writeString(stamp, set);
    }

    /**
     * The stream is read entry by entry and copied over existing files, so when two jars hold the
     * same class, the jar unpacked later wins.
     */
    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // By operator precedence this skips directories and META-INF entries other than
            // META-INF/services, so service registrations survive while jar manifests and
            // signatures are dropped.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) continue;
            Path p = dest.resolve(n);
            Files.createDirectories(p.getParent());
            Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // aapt v1 does not read some resources of newer libraries: they are rewritten in the copy.
    static final Set<String> seenAttrs = new HashSet<>();
    /**
     * The old copy is deleted first so that files no longer in the AAR don't linger; the entry
     * name already starts with res/, so it is resolved against the parent of res.
     */
    static void copyRes(ZipFile zip, Path res) throws IOException {
        deleteTree(res);
        for (ZipEntry e : Collections.list(zip.entries())) {
            if (!e.getName().startsWith("res/") || e.isDirectory()) continue;
            Path p = res.getParent().resolve(e.getName());
            Files.createDirectories(p.getParent());
            byte[] b = zip.getInputStream(e).readAllBytes();
            if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                String s = new String(b, StandardCharsets.UTF_8);
                // Turns a bare <id name="x"/> into <item type="id" name="x"/> and drops the
                // android:lStar attr declaration, the two forms the comment above says aapt v1
                // does not read.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                b = s.getBytes(StandardCharsets.UTF_8);
            }
            Files.write(p, b);
        }
    }

    /**
     * Reverse order puts each path after everything beneath it (a/b/c, a/b, a), so every directory
     * is empty by the time it is deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    // ---- aapt
    static void aapt(List<Path> resDirs, Set<String> packages) throws Exception {
        // Cleared so that R.java files for packages that no longer take part don't remain.
        Path rDir = GEN.resolve("r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m writes R.java into package folders under -J; src/main/res comes first among the -S
        // folders, and aapt gives the earlier folder precedence, so app resources override
        // same-named AAR ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", T.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // aapt takes the main R package from the -M manifest, so only the other packages are
        // passed, joined with ':'.
        packages.remove(APP_PACKAGE);
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        if (Files.isDirectory(Paths.get("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
        // Output is merged into one stream and read fully before waitFor(), so a full pipe cannot
        // stall the process; it is printed only when aapt exits non-zero.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed");
        }
    }

    // ---- kotlinx.android.synthetic
    static void synthetic() throws Exception {
        Path out = GEN.resolve("synthetic");
        deleteTree(out);
        Path res = Paths.get("src/main/res");
        // Folders are sorted, so "layout" is read before qualified folders such as "layout-land",
        // and putIfAbsent keeps the unqualified file when names repeat; the TreeMap keeps output
        // order stable.
        Map<String, Path> layouts = new TreeMap<>();
        if (Files.isDirectory(res)) {
            try (Stream<Path> dirs = Files.list(res)) {
                for (Path d : dirs.filter(d -> d.getFileName().toString().startsWith("layout")).sorted().collect(Collectors.toList()))
                    try (Stream<Path> fs = Files.list(d)) {
                        fs.filter(f -> f.toString().endsWith(".xml"))
                          .forEach(f -> layouts.putIfAbsent(f.getFileName().toString().replaceAll("\\.xml$", ""), f));
                    }
            }
        }
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Set<String> generic = genericViews();
        for (Map.Entry<String, Path> l : layouts.entrySet()) {
            Map<String, String> ids = new LinkedHashMap<>();
            // Each layout gets a fresh include-cycle set; ids keep first-seen order for the
            // generated file.
            collectIds(db, layouts, db.parse(l.getValue().toFile()).getDocumentElement(), ids, new HashSet<>());
            String pkg = "kotlinx.android.synthetic.main." + l.getKey();
            StringBuilder a = new StringBuilder(), v = new StringBuilder();
            // %s is filled with the layout package, for example
            // kotlinx.android.synthetic.main.activity_main and its .view subpackage.
            String head = "@file:Suppress(\"unused\", \"UNCHECKED_CAST\")\npackage %s\n\nimport " + APP_PACKAGE + ".R\nimport kotlinx.android.synthetic.SyntheticFind\n\n";
            a.append(String.format(head, pkg));
            v.append(String.format(head, pkg + ".view"));
            for (Map.Entry<String, String> id : ids.entrySet()) {
                String v0 = known(id.getValue());
                // Backticks let ids that clash with Kotlin keywords compile; a generic view type
                // gets <*>.
                String n = "`" + id.getKey() + "`", t = v0 + (generic.contains(v0) ? "<*>" : "");
                // The layout package gets Activity, Fragment and Dialog accessors; the .view
                // package gets View accessors; each looks the id up through SyntheticFind.
                a.append("val android.app.Activity.").append(n).append(" get() = SyntheticFind.find<").append(t).append(">(this, R.id.").append(n).append(")\n");
                a.append("val androidx.fragment.app.Fragment.").append(n).append(" get() = SyntheticFind.find<").append(t).append(">(this, R.id.").append(n).append(")\n");
                a.append("val android.app.Dialog.").append(n).append(" get() = SyntheticFind.find<").append(t).append(">(this, R.id.").append(n).append(")\n");
                v.append("val android.view.View.").append(n).append(" get() = SyntheticFind.find<").append(t).append(">(this, R.id.").append(n).append(")\n");
            }
            Path dir = out.resolve(pkg.replace('.', '/'));
            Files.createDirectories(dir.resolve("view"));
            Files.writeString(dir.resolve("Synthetic.kt"), a);
            Files.writeString(dir.resolve("view/Synthetic.kt"), v);
        }
        // The finder is Java so that the properties keep platform types, as the plugin's did.
        Path find = GEN.resolve("r/kotlinx/android/synthetic/SyntheticFind.java");
        Files.createDirectories(find.getParent());
        // The Fragment finder returns null while the fragment has no view, instead of calling
        // through a null view.
        Files.writeString(find, "package kotlinx.android.synthetic;\n\nimport android.view.View;\n\n"
                + "public final class SyntheticFind {\n"
                + "    public static <T extends View> T find(android.app.Activity a, int id) { return a.findViewById(id); }\n"
                + "    public static <T extends View> T find(android.app.Dialog d, int id) { return d.findViewById(id); }\n"
                + "    public static <T extends View> T find(View v, int id) { return v.findViewById(id); }\n"
                + "    public static <T extends View> T find(androidx.fragment.app.Fragment f, int id) {\n"
                + "        View v = f.getView();\n        return v == null ? null : v.findViewById(id);\n    }\n}\n");
    }

    // Classes declared by the sources in the build: a layout's view of the project's own that is still out of
    // the build is typed as a plain View in the accessors.
    static final Set<String> declared = new HashSet<>();
    static final Pattern PKG = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
    /**
     * Matches the word anywhere in the text, comments included; a nested class is recorded as
     * package.Name rather than Outer.Name.
     */
    static final Pattern DECL = Pattern.compile("\\b(?:class|interface|object)\\s+(\\w+)");

    static Set<String> declaredIn(String text) {
        Matcher m = PKG.matcher(text);
        String prefix = m.find() ? m.group(1) + "." : "";
        Set<String> out = new HashSet<>();
        for (Matcher c = DECL.matcher(text); c.find(); ) out.add(prefix + c.group(1));
        return out;
    }

    /**
     * A type counts as the project's own if it is under com.quaritix. or has a file in stubs/java;
     * such a type not declared by a gathered source becomes android.view.View, for example a
     * custom view whose source is listed in sources-out.txt.
     */
    static String known(String type) {
        boolean own = type.startsWith("com.quaritix.") || Files.exists(Paths.get("stubs/java/" + type.replace('.', '/') + ".java"))
                || Files.exists(Paths.get("stubs/java/" + type.replace('.', '/') + ".kt"));
        return own && !declared.contains(type) ? "android.view.View" : type;
    }

    // View classes of the sources that take type parameters get a star projection, as the plugin gave.
    static Set<String> genericViews() throws IOException {
        Set<String> generic = new HashSet<>();
        Pattern pkg = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
        Pattern cls = Pattern.compile("\\bclass\\s+(\\w+)\\s*<");
        for (String root : List.of("src/main/java", "stubs/java")) {
            if (!Files.isDirectory(Paths.get(root))) continue;
            try (Stream<Path> s = Files.walk(Paths.get(root))) {
                for (Path f : s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList())) {
                    String text = Files.readString(f);
                    Matcher m = pkg.matcher(text);
                    String prefix = m.find() ? m.group(1) + "." : "";
                    Matcher c = cls.matcher(text);
                    while (c.find()) generic.add(prefix + c.group(1));
                }
            }
        }
        return generic;
    }

    static void collectIds(DocumentBuilder db, Map<String, Path> layouts, Element e, Map<String, String> ids, Set<String> seen) throws Exception {
        String tag = e.getTagName();
        String id = e.getAttribute("android:id");
        // An include descends into the named layout; a layout not in the map is skipped, and the
        // seen set stops a layout that includes itself, directly or through others.
        if (tag.equals("include")) {
            String ref = e.getAttribute("layout").replace("@layout/", "");
            Path inc = layouts.get(ref);
            if (inc != null && seen.add(ref)) {
                Element root = db.parse(inc.toFile()).getDocumentElement();
                // An id on the include tag renames the included root, which then takes the root's
                // type, or View for a merge root; without one, the root's own id is used unless
                // the root is a merge.
                if (id.startsWith("@+id/") || id.startsWith("@id/"))
                    put(ids, id.substring(id.indexOf('/') + 1), root.getTagName().equals("merge") ? "android.view.View" : type(root.getTagName()));
                else if (!root.getTagName().equals("merge")) {
                    String rid = root.getAttribute("android:id");
                    if (rid.contains("/")) put(ids, rid.substring(rid.indexOf('/') + 1), type(root.getTagName()));
                }
                for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element) collectIds(db, layouts, (Element) c, ids, seen);
                // Removed after the descent, so the same layout included twice side by side is
                // read both times; only a cycle is cut.
                seen.remove(ref);
            }
            return;
        }
        // Ids on fragment and merge tags are not exposed, though the children are still walked.
        if ((id.startsWith("@+id/") || id.startsWith("@id/")) && !tag.equals("fragment") && !tag.equals("merge"))
            put(ids, id.substring(id.indexOf('/') + 1), type(tag));
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) collectIds(db, layouts, (Element) c, ids, seen);
    }

    /**
     * An id seen again with another type is typed as View, for example "title" as TextView in one
     * place and Button in another; a later match on View keeps View.
     */
    static void put(Map<String, String> ids, String id, String type) {
        String old = ids.putIfAbsent(id, type);
        if (old != null && !old.equals(type)) ids.put(id, "android.view.View");
    }

    /**
     * The lowercase "view" tag gives View, dotted tags are already full names, a few framework
     * names map to android.view or android.webkit, and every other tag is taken as android.widget,
     * for example ImageView.
     */
    static String type(String tag) {
        if (tag.equals("view")) return "android.view.View";
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "ViewGroup": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    // ---- sources
    static void gatherSources() throws IOException {
        // Main sources are copied before stubs into the same folder, so a stub with the same
        // relative path overwrites the main file.
        gather(List.of("src/main/java", "stubs/java"), GEN.resolve("app"));
        gather(List.of("src/test/java"), T.resolve("generated-test-sources/tests"));
    }

    static void gather(List<String> roots, Path dest) throws IOException {
        Set<String> out = new HashSet<>();
        // The exclusion file must exist; blank and # lines are ignored, and entries are compared
        // to paths that include the root, such as src/main/java/com/x/Foo.java.
        for (String line : Files.readAllLines(Paths.get("sources-out.txt"))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) out.add(line);
        }
        Set<Path> wanted = new HashSet<>();
        for (String root : roots) {
            Path r = Paths.get(root);
            if (!Files.isDirectory(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = f.toString().replace(File.separatorChar, '/');
                    if (out.contains(rel) || !(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
                    Path d = dest.resolve(r.relativize(f));
                    wanted.add(d);
                    byte[] b = Files.readAllBytes(f);
                    // Declarations are recorded even for files that are not rewritten, so known()
                    // sees the full set on every run.
                    declared.addAll(declaredIn(new String(b, StandardCharsets.UTF_8)));
                    // Unchanged files are left untouched, so their timestamps don't trigger
                    // recompiles.
                    if (Files.exists(d) && Arrays.equals(b, Files.readAllBytes(d))) continue;
                    Files.createDirectories(d.getParent());
                    Files.write(d, b);
                }
            }
        }
        // Any file left in dest that this run did not copy, because it was excluded or deleted at
        // the source, is removed; emptied directories remain.
        if (Files.isDirectory(dest))
            try (Stream<Path> s = Files.walk(dest)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!wanted.contains(f)) Files.delete(f);
            }
    }

    // ---- Robolectric
    static void testConfig() throws IOException {
        // Placed in test-classes under com/android/tools so Robolectric finds it on the test class
        // path; it points to the manifest, the resources.ap_ built by aapt(), and the package of
        // R.
        Path p = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(p.getParent());
        Files.writeString(p, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + T.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }
}
