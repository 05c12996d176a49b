#!/bin/bash
# Android steps that Maven cannot do: unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class path, runs aapt over the app's and the libraries'
# resources (R classes and resources.ap_) and writes Robolectric's test_config.properties.
# Maven runs it in generate-sources with the build directory as its argument.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
U=$T/aar/unpacked
rm -rf "$U" "$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for scope in main test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$U/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11: the jar holds nothing but META-INF
      [ -f "$jar" ] && { unzip -qqo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
pkgs+=(com.melrotia.fenbevio.login jack.advancedwidgets)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -A "$B/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.fenbevio.clik
CONF
