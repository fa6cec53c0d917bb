// Build step run by exec-maven-plugin (a JDK single-file program): explodes the AARs that
// maven-dependency-plugin copied, puts their classes on the class paths, makes R with Debian's
// aapt and writes the test_config.properties through which Robolectric finds the resources.
// Usage: java build/AndroidBuild.java <basedir> <framework-res.apk>

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs once per build with the base directory and framework APK paths; any failure ends it with an
 * exception.
 */
public class AndroidBuild {

    /**
     * Order matters: the main AARs are exploded first because aapt's -S and --extra-packages
     * arguments come from them, and the properties file is written last so it points at the output
     * aapt has made.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();

        explode(target.resolve("aars/main"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        // Test AARs only add classes; a null res root makes explode skip resources and packages.
        explode(target.resolve("aars/test"), target.resolve("test-classes"), null, null, null);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites the APK, -m writes R.java into package folders under -J, and -I compiles
        // against the framework APK. The app's res is listed first because aapt lets the leftmost
        // -S win on a clash.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[1], "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // Library packages are joined with colons, e.g. a.b and c.d become "a.b:c.d", and aapt
        // writes an R class for each.
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-J", rDir.toString(), "-F", apk.toString()));
        // A non-zero aapt exit stops the run before the properties file is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + manifest,
                "android_resource_apk=" + apk,
                "android_custom_package=net.zalbeto.android.inme"));
    }

    /** Unzips each AAR's classes.jar and libs/*.jar into classes; keeps res/ and the package. */
    static void explode(Path aars, Path classes, Path resRoot, List<String> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classes);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : stream) {
                // The AAR's file name keeps its res apart from other AARs', e.g. foo.aar goes to
                // aar-res/foo/res.
                String name = aar.getFileName().toString().replace(".aar", "");
                boolean hasRes = false, hasSymbols = false;
                String pkg = null;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        String path = entry.getName();
                        if (entry.isDirectory()) continue;
                        if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                            unjar(zip.getInputStream(entry), classes);
                        } else if (resRoot != null && path.startsWith("res/")) {
                            copy(zip.getInputStream(entry), resRoot.resolve(name).resolve(path));
                            hasRes = true;
                        } else if (path.equals("R.txt")) {
                            // getSize gives -1 when the size is unknown, which counts as no
                            // symbols, the same as an empty R.txt.
                            hasSymbols = entry.getSize() > 0;
                        } else if (path.equals("AndroidManifest.xml")) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                                    new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
                            if (m.find()) pkg = m.group(1);
                        }
                    }
                }
                // Test scope stops here, ignoring any res, R.txt or package it saw.
                if (resRoot == null) continue;
                if (hasRes) resDirs.add(resRoot.resolve(name).resolve("res").toString());
                // A package is listed once, and only when its R.txt has content.
                if (hasSymbols && pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Each jar's manifest is skipped so that the jars don't overwrite one another's in the
            // shared output.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path dest = out.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            // Copies just the current entry, because ZipInputStream ends the stream at the entry's
            // end; a class in a later jar replaces one of the same name.
            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void copy(InputStream in, Path dest) throws IOException {
        Files.createDirectories(dest.getParent());
        try (InputStream i = in) {
            Files.copy(i, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
