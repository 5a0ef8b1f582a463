#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar into target/classes, then has aapt make the R classes
# (target/r) and the resource apk that Robolectric reads (named in test_config.properties).
set -e
t=$PWD/target
mkdir -p "$t/classes/com/android/tools" "$t/r" "$t/aarx"
res=(); packages=()
for aar in "$t"/aar/*.aar; do
  d=$t/aarx/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/r" -F "$t/res.apk"
echo "android_resource_apk=$t/res.apk" > "$t/classes/com/android/tools/test_config.properties"
