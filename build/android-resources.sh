#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root. Puts the classes of the AARs that
# Maven copied on the class paths, makes R for the app and for every library that has resources,
# and writes the resource apk and the test config that Robolectric reads.
set -euo pipefail
out=$PWD/target
rm -rf "$out/aar-unpacked"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=()
for aar in "$out"/aar/*.aar "$out"/aar-test/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    classes=$out/classes
    [[ $aar == */aar-test/* ]] && classes=$out/test-classes
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        # aapt 1 reads <item type="id" .../> but not the <id .../> tag of newer libraries.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.melredex.modbussidpremium
EOF
