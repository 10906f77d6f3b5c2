#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes.jar on the class path
# (target/classes, target/test-classes), and makes R for the app and each AAR with aapt.
set -e
cd "$(dirname "$0")/.."
OUT=$1
mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r" "$OUT/aars/x"
RES=(); PKGS=()
for kind in main test; do
  dest=$OUT/classes; [ $kind = test ] && dest=$OUT/test-classes
  for aar in "$OUT"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$OUT/aars/x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
      [ -f "$dir/classes.jar" ] && (cd "$dest" && jar xf "$dir/classes.jar")
      rm -rf "$dest/META-INF"
    fi
    [ $kind = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J "$OUT/generated-sources/r" -S src/main/res "${RES[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -A src/main/assets -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/resources.ap_"
ABS=$(cd "$OUT" && pwd)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$ABS/resources.ap_
android_custom_package=com.ralrinex.youfangku
P
