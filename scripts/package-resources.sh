#!/usr/bin/env bash
# Packs the app's resources with the AARs' res/ using Debian's aapt (packages aapt and android-framework-res),
# writes R.java for the app and for each library package, puts each AAR's classes on the class path
# (target/classes) and writes the test config with which Robolectric reads the packed resources.
# Usage: package-resources.sh <maven build directory>
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

res_dirs=()
packages=com.selsatia.client.integrationlayer
for file in "$aars"/*.aar; do
  aar=${file%.aar}
  if [ ! -e "$aar/.mended" ]; then
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    # aapt 1 reads neither <id name="x"/> nor a format on a redefined android: attr in a declare-styleable.
    if [ -d "$aar/res" ]; then
      find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    fi
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || true
    done
    touch "$aar/.mended"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_dirs+=(-S "$aar/res")
  fi
  package=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages=$packages:$package
done

rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" -A "$root/src/main/assets" "${res_dirs[@]}" \
  --extra-packages "$packages" -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.selsatia.golive
PROPS
