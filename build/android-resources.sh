#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path,
# links src/main/res with every AAR's res through Debian's aapt (R classes for the app and each
# library, and the resource apk), and writes the config Robolectric reads. Run by the pom.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r src/main/assets

unpack() { # $1 aar, $2 folder its classes go to
  local name dir
  name=$(basename "$1" .aar); dir=$t/aars/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name=.../>, format= on android: attrs in styleables, and forward @id/ refs.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
      -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir/.done"
}
for aar in $t/aar-files/main/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aar-files/test/*.aar; do [ -f "$aar" ] && unpack "$aar" $t/test-classes; done

res_args=(); packages=()
for aar in $t/aar-files/main/*.aar; do
  dir=$t/aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
  -J $t/generated-sources/r -F $t/resources.ap_ -A src/main/assets \
  --extra-packages "$extra" -S src/main/res "${res_args[@]}"

root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.kk.movie
PROPS
