#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:list found, links the resources
# with aapt into R.java and a resource apk for Robolectric, and builds the JNI library.
# Arguments: the JDK home (for jni.h) and the API base URL baked into the native library.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$1 base_url=$2
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt $t/native

res=() pkgs=()
while read -r line; do
  # "   group:artifact:aar:version:scope:/abs/file.aar" (maybe followed by " -- module ...")
  spec=$(echo "$line" | awk '{print $1}')
  IFS=: read -r g a _ v scope file <<<"$spec"
  [ -f "$file" ] || continue
  dir=$t/aar/$g-$a-$v
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
  fi
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done < <(grep ':aar:' $t/aars.txt)

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -S src/main/res "${res[@]}" -I $fw -M src/main/AndroidManifest.xml \
  -J $t/generated-sources/aapt ${extra:+--extra-packages "$extra"} -F $t/resources.apk

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=milalia.aur.android
PROPS

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -DBASE_URL="\"$base_url\"" \
  src/main/cpp/native-lib.c -o $t/native/libnative-lib.so
