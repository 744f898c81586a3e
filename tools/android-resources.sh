#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R with Debian's aapt (see ../shared/ANDROID-BUILD.md).
# Usage: android-resources.sh <project dir>
set -euo pipefail
base=$1
target=$base/target
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=com.rentalio.epubreader:com.rentalio.services:com.rentalio.userlib:com.rentalio.database:com.rentalio.kitaboo.constants
for aar in "$target"/aars/*.aar; do
    dir=$aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # exit code 11: a classes.jar with nothing but META-INF (umbrella AARs such as support-v4)
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? = 11 ]; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages=$packages:$pkg
    fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay "${res_args[@]}" "${assets[@]}" \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$gen" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.rentalio.kitaboocloud
EOF
