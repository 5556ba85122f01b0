#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs copied into target/aars, puts their
# classes into target/classes, links their resources with the app's by Debian's aapt (R classes and
# a resource apk), and tells Robolectric where the manifest, resources and package are.
# Arguments: target directory, app package, framework-res.apk
set -euo pipefail
target=$1 package=$2 framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() extra=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
