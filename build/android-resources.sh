#!/usr/bin/env bash
# Called by pom.xml: unzips each AAR that Maven copied into its own folder, then has Debian's aapt
# make R (for the app and for every AAR package) and the resource package that Robolectric loads.
# Usage: android-resources.sh AAR_DIR FRAMEWORK_RES R_DIR RESOURCE_APK
set -euo pipefail
aars=$1 framework=$2 rdir=$3 apk=$4
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && jar xf "$a")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$rdir" -F "$apk"
