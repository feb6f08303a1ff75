#!/bin/sh
# aapt.sh TARGET FRAMEWORK_APK: R.java for the app and for every library with resources, and the resource
# apk that Robolectric loads (TARGET/resources.ap_), by Debian's aapt over src/main/res and the AARs' res/
# folders that android-libs/ unpacked.
set -e
cd "$(dirname "$0")/.."
target=$1; framework=$2
libs=android-libs/target/aar
[ -d "$libs" ] || { echo "aapt.sh: run 'mvn -f android-libs/pom.xml install' first" >&2; exit 1; }
set -- -S src/main/res
packages=com.aliyun.demo:com.aliyun.demo.editor
for dir in "$libs"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    set -- "$@" -S "$dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml "$@" --auto-add-overlay --extra-packages "$packages" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
