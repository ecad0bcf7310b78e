#!/usr/bin/env bash
# Build step run by pom.xml: puts each AAR's classes on the class path, as an APK bundles them
# (the test AARs' on the tests' one), and makes R.java and target/resources.apk with Debian's aapt.
set -euo pipefail
cd target
mkdir -p classes test-classes generated-sources/r
res=(-S ../src/main/res) packages=()
for aar in aar/*.aar test-aar/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../../$aar")
    classes=classes && [[ $aar == test-aar/* ]] && classes=test-classes
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "../$dir/classes.jar")
    if [ $classes = classes ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.apk
