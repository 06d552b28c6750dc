#!/usr/bin/env bash
# Does the Android part of the Maven build: unpacks the AARs' classes onto the class paths and
# links the app's and the libraries' resources with Debian's aapt into R classes and the resource
# package Robolectric loads (through com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
target=$root/target
rm -rf "$target/aars" "$target/merged-assets" "$target/generated-sources/r" "$target/test-config"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/merged-assets" \
    "$target/generated-sources/r" "$target/test-config/com/android/tools"
cp -r src/main/assets/. "$target/merged-assets/"

# $1: list file; $2: folder the classes go to; $3: 1 to collect resources
unpack() {
    local aar name dir
    tr ':' '\n' <"$1" | while read -r aar; do
        [[ -n $aar ]] || continue
        grep -qxF "$aar" "$target/aars/done" 2>/dev/null && continue
        echo "$aar" >>"$target/aars/done"
        name=$(basename "$aar" .aar)
        dir=$target/aars/$name
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [[ -f $jar ]] && unzip -qqo "$jar" -d "$2"; done
        [[ $3 == 1 ]] || continue
        [[ -d $dir/assets ]] && cp -r "$dir/assets/." "$target/merged-assets/"
        [[ -d $dir/res ]] && echo "-S $dir/res" >>"$target/aars/res-args"
        if [[ -s $dir/R.txt ]]; then
            sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >>"$target/aars/packages"
        fi
    done
}
touch "$target/aars/res-args" "$target/aars/packages"
unpack "$target/aar-runtime.txt" "$target/classes" 1
unpack "$target/aar-test.txt" "$target/test-classes" 0
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

# shellcheck disable=SC2046
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $(cat "$target/aars/res-args") \
    -A "$target/merged-assets" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$(sort -u "$target/aars/packages" | paste -sd:)"

cat >"$target/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_custom_package=com.pelrivik.stopdrinking
EOF
