#!/usr/bin/env bash
# Called by pom.xml in generate-sources: unpacks the AARs that Maven copied to target/aars, puts
# their classes on the class path (target/classes) and compiles the app's and the libraries'
# resources with aapt into target/app.ap_ and an R class for every package.
set -eo pipefail
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes
res=(-S ../src/main/res) pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  pkgs+=("$p")
  # The old support library's resources clash with androidx's: its code still gets an R class.
  [[ $p == android.support.* ]] || [ ! -d "$d/res" ] || res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" 2>&1 | { grep -v 'nothing matches overlay' || true; }
javac -nowarn -d classes $(find r -name R.java)
