#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied under target/aar: puts each AAR's
# classes beside the project's (test AARs beside the tests'), links the app's resources with the
# AARs' into R sources and target/resources.ap_, and tells Robolectric where that package is.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for kind in main test; do
    classes=target/classes
    [ "$kind" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/aar/$kind/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        if [ "$kind" = main ] && [ -d "$dir/res" ]; then
            # aapt v1 knows no <id name="…"/> shorthand.
            find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
