#!/usr/bin/env bash
# Runs aapt (v1) over the app's res and every unpacked AAR's res:
#  - writes R.java for the app package and every AAR package into $GEN_DIR
#  - writes the compiled resource package (resources.arsc + binary XML + manifest) to $OUT_APK
set -euo pipefail
: "${AAPT:?}" "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${APP_RES:?}" "${AAR_DIR:?}" "${GEN_DIR:?}" "${OUT_APK:?}"
# Up to date? (no res/manifest/asset/AAR newer than the last output) -> keep R.java so javac can skip.
if [ -f "$OUT_APK" ] && [ -d "$GEN_DIR" ] && [ -z "$(find "$MANIFEST" "$APP_RES" ${APP_ASSETS:+"$APP_ASSETS"} "$AAR_DIR" -newer "$OUT_APK" -print -quit 2>/dev/null)" ]; then
  echo "aapt: up to date"; exit 0
fi
args=()
pkgs=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
  fi
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")
rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN_DIR" \
  -F "$OUT_APK"
echo "aapt: R generated for william.quietmoves + ${#pkgs[@]} library packages"
