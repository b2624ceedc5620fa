#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied, puts their classes on the class path
# and runs Debian's aapt once to make R for the app and every library with resources.
set -euo pipefail
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(); pk=()
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  [ -d "$d" ] || { unzip -qo "$a" -d "$d"; [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; }
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pk[*]}")" -I "$FW" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.miromex.cinemapos
P
