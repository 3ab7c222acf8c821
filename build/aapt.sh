#!/usr/bin/env bash
# Unpacks the AARs and links src/main/res with theirs into R classes and the resource package
# that Robolectric loads, with Debian's aapt against Debian's framework-res.apk.
# usage: aapt.sh AAR_FILES_DIR AARS_DIR R_DIR RESOURCES_AP_ R_PACKAGES
set -euo pipefail
aar_files=$1 aars=$2 rdir=$3 ap=$4 packages=$5
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$aars" "$rdir" "$(dirname "$ap")"
res_args=()
for aar in "$aar_files"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$aars/$name" ] || unzip -q -o "$aar" -d "$aars/$name"
    [ -d "$aars/$name/res" ] && res_args+=(-S "$aars/$name/res")
done
rm -rf "$rdir" && mkdir -p "$rdir"
aapt package -f --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res_args[@]}" \
    -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$ap"
# Debian's aapt writes one flat R.java; every R package gets the same class.
for pkg in tv.fun.orange ${packages//:/ }; do
    mkdir -p "$rdir/${pkg//.//}"
    sed "s/^package .*;/package $pkg;/" "$rdir/R.java" > "$rdir/${pkg//.//}/R.java"
done
rm "$rdir/R.java"
