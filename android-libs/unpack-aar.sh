#!/bin/sh
# unpack-aar.sh TARGET AAR: the AAR's classes into TARGET/classes, its res/ and manifest into TARGET/aar/<name>/.
set -e
target=$1; aar=$2
name=$(basename "$aar" .aar)
out="$target/aar/$name"
rm -rf "$out"; mkdir -p "$out" "$target/classes"
unzip -q -o "$aar" -d "$out"
for j in "$out/classes.jar" "$out"/libs/*.jar; do
  if [ -f "$j" ]; then unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*'; fi
done
