#!/usr/bin/env bash
# Unzips the AARs that Maven copied to $1/aars, puts their classes in $1/aar-classes, and has
# Debian's aapt make R.java (the app's and each library's) and the resource apk from the app's
# resources and theirs.
set -e
out=$1
res=(-S src/main/res)
packages=
mkdir -p "$out/aar-classes" "$out/generated-sources/r"
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$out/aar-classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
