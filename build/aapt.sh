#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes where javac and surefire see them, and runs
# Debian's aapt to make R (app and libraries) and the resource apk Robolectric reads.
# Arguments: the output folder (holding aar/ from copy-dependencies) and the classes folder.
set -eu
out=$1 classes=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$out/gen" "$out/unpacked"
res_args=() packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$classes" -x "META-INF/*" || [ $? = 11 ]; }
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/resources.ap_" --extra-packages "$extra"
