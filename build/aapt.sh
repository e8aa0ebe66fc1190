#!/usr/bin/env bash
# Unpacks the AARs (Maven puts none on a class path): each classes.jar into target/classes, each
# res/ to aapt. Links the resources with aapt against Debian's framework-res.apk: writes the R
# classes, the resource package Robolectric loads, and the test_config.properties pointing to it.
# Arguments: <folder of AAR files> <R source folder> <target folder> <framework-res.apk>
set -euo pipefail
aars=$1 gen=$2 target=$3 framework=$4
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
res=(-S src/main/res) packages=()
for aar in "$aars"/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && python3 -m zipfile -e "$aar" "$dir"
  [ -f "$dir/classes.jar" ] && python3 -m zipfile -e "$dir/classes.jar" "$target/classes"
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # aapt v1 rejects <id name="x"/> in values.xml; the same id as an item passes.
  [ -f "$dir/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
  case $package in
    androidx.cardview) res+=(-S "$dir/res") ;;                   # its R.java is in the sources
    android.support.*|android.arch.*) packages+=("$package") ;;  # R only: its res clashes with androidx's
    *) packages+=("$package"); [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
done
mkdir -p "$gen" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -A src/main/assets "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=mobi.zenlara.delete
PROPS
