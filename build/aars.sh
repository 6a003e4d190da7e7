#!/bin/bash
# Unzips the AARs that Maven copied into $1/aars, puts their classes into $1/classes
# and lets aapt make R (for the app, its bundled SDKs and each AAR) and $1/resources.ap_.
set -e
target=$1; frameworkres=$2; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(); packages=com.jaltalor.platform:com.ximalaya.ting.android.xmtrace
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -x "META-INF/*" -d "$target/classes" || [ $? = 11 ]; }
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && [ -d "$dir/res" ] && packages=$packages:$package
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I "$frameworkres" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
