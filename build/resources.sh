#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that Maven copied to target/aar
# on the class paths, then compiles the resources of the AARs and of the app with aapt2 and links
# them into target/agecalculator.apk, which Robolectric reads, and R.java for every package.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

links=()
packages=()
for aar in target/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    classes=target/test-classes
    [ -e "target/aar/runtime/$name.aar" ] && classes=target/classes
    unzip -qo "$aar" -d "$out/$name"
    [ -e "$out/$name/classes.jar" ] && unzip -qo "$out/$name/classes.jar" -d "$classes"
    if [ "$classes" = target/classes ] && [ -n "$(ls -A "$out/$name/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$out/$name/res" -o "$out/$name.zip"
        links+=(-R "$out/$name.zip")
        packages+=("$(grep -o 'package="[^"]*"' "$out/$name/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done

aapt2 compile --dir src/main/res -o "$out/app.zip"
aapt2 link -o target/agecalculator.apk \
    -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${links[@]}" -R "$out/app.zip" \
    --java target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
