#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
# res into target/aar/<name>/res with the rewrites Debian's aapt 1 needs), then runs aapt to make R
# for the app and the libraries and the resource package Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/lib-ids"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/lib-ids/values"
res_args=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
    res_args+=(-S "$d/res")
  fi
done
# ids that library layouts name with @id/ before any @+id/ defines them
grep -rhoE '@id/[A-Za-z0-9_]+' "$T"/aar/*/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#  <item type="id" name="\1"/>#' \
  | { echo '<resources>'; cat; echo '</resources>'; } > "$T/lib-ids/values/ids.xml"
pkgs=androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.recyclerview
pkgs=$pkgs:androidx.drawerlayout:androidx.coordinatorlayout:androidx.constraintlayout.widget:androidx.transition
pkgs=$pkgs:androidx.viewpager2:androidx.savedstate:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel
pkgs=$pkgs:androidx.navigation:androidx.navigation.common:androidx.navigation.fragment:androidx.navigation.ui
pkgs=$pkgs:com.google.android.material:com.bumptech.glide:cn.pedant.SweetAlert:de.hdodenhof.circleimageview
pkgs=$pkgs:com.pnikosis.materialishprogress:androidx.activity:androidx.viewpager
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S "$T/lib-ids" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.dalverix.extraclassjava --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
