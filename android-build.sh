#!/usr/bin/env bash
# Does for Maven what the Android Gradle plugin would: unpacks the AARs that maven-dependency-plugin
# copied into target/aar, rewrites SmartRefreshLayout's android.support references with jetifier,
# and links the app's and the libraries' resources with Debian's aapt into R.java and resources.ap_.
# Run by exec-maven-plugin in generate-sources; $1 is the plugin's class path (jetifier).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar/x" "$t/aar/res" "$t/aar/jetified" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/aar/res" "$t/aar/jetified" "$t/generated-sources/r" "$t/classes" \
  "$t/test-classes/com/android/tools"

cat > "$t/aar/Jetify.java" <<'EOF'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null).transform2(files, true, false);
    }
}
EOF
pairs=()
for aar in "$t"/aar/main/io.github.scwang90.*.aar; do
  pairs+=("$aar" "$t/aar/jetified/$(basename "$aar")")
done
java -cp "$1" "$t/aar/Jetify.java" "${pairs[@]}"

res=(-S src/main/res)
packages=()
unpack() { # aar, class folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$t/aar/x/$name"
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$2"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2"
  done
  if [ "$2" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$t/aar/res/$name"
    res+=(-S "$t/aar/res/$name")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for aar in "$t"/aar/main/*.aar; do
  case "$aar" in *io.github.scwang90.*) aar="$t/aar/jetified/$(basename "$aar")" ;; esac
  unpack "$aar" "$t/classes"
done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

# aapt v1 predates some resource XML of newer libraries: patch the copies, never the originals.
find "$t/aar/res" -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
find "$t/aar/res" -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
  -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
  -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
find "$t/aar/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galtenix.mx
EOF
