#!/usr/bin/env bash
# Usage: tools/android.sh [build dir]. Runs aidl over src/main/aidl, unpacks the AARs that
# Maven copied to BUILD/aar, puts their classes on the class path (BUILD/classes), and runs Debian's aapt over the app's resources and theirs: R.java with
# final fields for the app and each library package, and the resource apk Robolectric loads.
set -eu
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
find src/main/aidl -name '*.aidl' -exec aidl -Isrc/main/aidl -o"$T/generated-sources/r" {} \;
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -A src/main/assets \
  --extra-packages "$extra" \
  -I "$FRAMEWORK" \
  -F "$T/resources.ap_"
# src/main/java holds the app's own Manifest.java with these permission names.
rm -f "$T/generated-sources/r/com/syteza/zhealthy/Manifest.java"
abs=$(pwd)
case "$T" in /*) abs=;; *) abs="$abs/";; esac
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$abs$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.syteza.zhealthy
EOF
