#!/bin/bash
# Turns the AARs that maven-dependency-plugin copied to target/aars into
#  - classes in target/classes (each AAR's classes.jar and libs/*.jar),
#  - target/app.apk: resources of all AARs + src/main/res linked by aapt2 against
#    Debian's API-29 framework-res.apk (Robolectric reads it via test_config.properties),
#  - R.java for the app and every library package, in target/generated-sources/r.
# usage: build-res.sh <path of the JDK's jar tool, used when unzip is missing> [build dir]
set -euo pipefail
JAR=${1:-jar}
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }
else x() { (cd "$2" && "$JAR" xf "$1"); }; fi   # one JVM per archive: ~10 s slower
FW=/usr/share/android-framework-res/framework-res.apk
T=${2:-$PWD/target}
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes"
overlays=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  mkdir -p "$dir"; x "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then x "$jar" "$T/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    overlays+=(-R "$T/flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then   # the library's code reads its own R class
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link --warn-manifest-validation -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R "$T/flat/app.zip" \
  -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --java "$T/generated-sources/r" -o "$T/app.apk"
