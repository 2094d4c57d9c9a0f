#!/usr/bin/env bash
# Android resource step (run by Maven in generate-sources, from the project root): unpacks each AAR that
# maven-dependency-plugin copied to target/aars, puts its classes on the class path (target/classes, or
# target/test-classes for the test-only androidx.test AARs), and runs Debian's aapt once to make R for the app
# and for every AAR with resources, plus target/resources.ap_ for Robolectric's binary resource mode.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aars"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt v1 refuses <id name="x"/>; the same in the form it reads.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    out="$T/classes"
    case "$(basename "$dir")" in monitor-*|core-1.*-alpha*|runner-*|espresso-*) out="$T/test-classes";; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
  fi
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" -I "$FRAMEWORK" -F "$T/resources.ap_"
