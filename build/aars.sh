#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (main) and target/aars-test (tests): their
# classes go beside ours, their res/ to aapt, which generates R for the app and every library
# package and packs the resources that Robolectric loads (see test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # aar, classes dir
    local dir=$T/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$2"; done
    echo "$dir"
}

res_args=() packages=(com.pritato.houseads2 com.pritato.library com.norbsoft.typefacehelper)
for aar in $T/aars/*.aar; do
    dir=$(unpack "$aar" $T/classes)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $T/aars-test/*.aar; do
    unpack "$aar" $T/test-classes > /dev/null
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $T/videoslocker.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/videoslocker.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.pritato.videoslocker
PROPS
