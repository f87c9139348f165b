#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpacks each AAR and puts its classes.jar and libs/*.jar on the class path (unzipped into target/classes);
#  2. compiles the app's res/ and each AAR's res/ with aapt2 and links them into R.java (app and library packages)
#     and a resources .ap_;
#  3. writes com/android/tools/test_config.properties, where Robolectric finds the resources and the manifest.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
aars=$target/aars
flat=$target/res-flat
gen=$target/generated-sources/r
robo=$target/test-classes
package=com.dalmevan.dalmevan
mkdir -p "$target/classes" "$aars" "$flat" "$gen" "$robo/com/android/tools"

extra=()
inputs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name/
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' > /dev/null 2>&1 || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ "$flat/$name.zip" -nt "$dir/res" ] || aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
    inputs+=(-R "$flat/$name.zip")
    lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview.R is the first commit's own src/main/java/androidx/cardview/R.java, with its ids pinned.
    [ -n "$lib" ] && [ "$lib" != androidx.cardview ] && extra+=("$lib")
  fi
done

rm -f "$flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
rm -rf "$gen" && mkdir -p "$gen"
aapt2 link --auto-add-overlay -I "$target/android-link.jar" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  --stable-ids "$base/scripts/stable-ids.txt" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --java "$gen" -o "$robo/resources.ap_" \
  "${inputs[@]}" -R "$flat/app.zip"

cat > "$robo/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$robo/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$package
EOF
