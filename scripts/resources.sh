#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs listed in <target>/aars-app.txt (the app's) and
# <target>/aars-all.txt (with those that only tests bring), puts their classes on the class path
# (target/classes or target/test-classes), then compiles the app's and the libraries' resources with
# aapt into <target>/earbooster.ap_ (assets included) and an R class for every package.
set -euo pipefail
target=$1 frameworkres=$2
cd "$(dirname "$0")/.."
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
IFS=: read -ra app <<< "$(<"$target/aars-app.txt")"
IFS=: read -ra all <<< "$(<"$target/aars-all.txt")"
res=(-S src/main/res)
packages=()
for aar in "${all[@]}"; do
    dir=$target/aars/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    classes=$target/test-classes
    if [[ " ${app[*]} " == *" $aar "* ]]; then
        classes=$target/classes
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        if [ -d "$dir/res" ]; then
            # aapt v1 reads ids only as <item type="id" .../>.
            find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$dir/res")
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$frameworkres" -J "$target/generated-sources/r" -F "$target/earbooster.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
