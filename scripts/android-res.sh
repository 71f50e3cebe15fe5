#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).
#
#   in : $TARGET/aars-main.txt  AAR files of compile scope, ':'-separated, Maven's resolution order
#        $TARGET/aars-all.txt   the same for test scope (adds the test-only AARs, e.g. androidx.test:monitor)
#        $BASEDIR/src/main/{AndroidManifest.xml,res,assets}
#        $BASEDIR/build-excludes.txt          source files (under src/main/java) left out of the build
#   out: $TARGET/src-main/                  src/main/java less those files: the main source root
#        $TARGET/aars/<name>/                unpacked AARs
#        $TARGET/classes/                    classes.jar (+ libs/*.jar) of every main AAR, so that kotlinc,
#                                            javac and surefire all see them (Maven puts no AAR on a class path)
#        $TARGET/test-classes/               classes of the test-only AARs
#        $TARGET/generated-sources/r/        R.java for the app package and for every AAR package
#        $TARGET/resources.ap_               compiled resources + binary manifest (Robolectric's
#                                            android_resource_apk, binary resource mode)
set -euo pipefail

BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
M2_REPO=${M2_REPO:-$HOME/.m2/repository}
TARGET=${TARGET:-$BASEDIR/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

# --- tools: Debian's aapt and framework-res.apk (installed on first use; needs root) ---
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null 2>&1; then
  echo "android-res: installing aapt android-framework-res unzip with apt-get" >&2
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# --- sources: src/main/java less the files that don't compile yet (build-excludes.txt, one path a line) ---
SRC=$TARGET/src-main
rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$BASEDIR/src/main/java/." "$SRC/"
if [ -f "$BASEDIR/build-excludes.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASEDIR/build-excludes.txt" | while read -r f; do
    rm -f "$SRC/$f"
  done
fi

for f in "$TARGET/aars-main.txt" "$TARGET/aars-all.txt"; do
  [ -f "$f" ] || { echo "android-res: $f missing (maven-dependency-plugin build-classpath makes it)" >&2; exit 1; }
done
split() { tr ':' '\n' < "$1" | sed '/^$/d'; } # ':'-separated list file -> one path a line

AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

# unpack folder: group.artifact-version taken from the local-repository path (.../group/artifact/version/x.aar);
# artifactId-version alone is not unique: android.arch.core:runtime and android.arch.lifecycle:runtime
# are both runtime-1.1.1.aar
unpack() { # aar-file -> prints unpack dir
  local aar=$1 rel dir
  rel=${aar#"$M2_REPO"/}
  if [ "$rel" != "$aar" ]; then
    rel=$(dirname "$rel")                                        # group/path/artifact/version
    dir=$(dirname "$(dirname "$rel")" | tr / .)_$(basename "$(dirname "$rel")")-$(basename "$rel")
  else
    dir=$(basename "$aar" .aar)-$(printf '%s' "$aar" | cksum | cut -d' ' -f1)
  fi
  dir=$AARS/$dir
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  echo "$dir"
}

# classes.jar and libs/*.jar of an unpacked AAR -> a classes folder
add_classes() { # dir dest
  local dir=$1 dest=$2 jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$dest"
  done
}

RES_ARGS=()
PACKAGES=()
mapfile -t MAIN < <(split "$TARGET/aars-main.txt")
mapfile -t ALL < <(split "$TARGET/aars-all.txt")

for aar in "${MAIN[@]}"; do
  dir=$(unpack "$aar")
  add_classes "$dir" "$TARGET/classes"
  # library res in resolution order: aapt gives the first -S the highest priority, and Maven's order
  # puts a library before the libraries it depends on, as Gradle's merge does
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  # every library loads its own R class (e.g. android.support.v7.appcompat.R): have aapt write one
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then PACKAGES+=("$pkg"); fi
done

# test-only AARs (in aars-all.txt, not in aars-main.txt): classes only, on the test class path
for aar in "${ALL[@]}"; do
  case " ${MAIN[*]} " in *" $aar "*) continue ;; esac
  dir=$(unpack "$aar")
  add_classes "$dir" "$TARGET/test-classes"
done

# the app's second R package (common/view and the Tencent renders import it)
PACKAGES+=(com.jalrivio.easy.clean.cache.common)
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
if [ -d "$BASEDIR/src/main/assets" ]; then ASSET_ARGS=(-A "$BASEDIR/src/main/assets"); fi

CMD=(aapt package -f -m
  --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}"
  "${ASSET_ARGS[@]}"
  --extra-packages "$EXTRA"
  -J "$GEN"
  -F "$TARGET/resources.ap_")
LOG=$TARGET/aapt.log
printf '%q ' "${CMD[@]}" > "$LOG"; echo >> "$LOG"
if ! "${CMD[@]}" >> "$LOG" 2>&1; then
  cat "$LOG" >&2
  echo "android-res: aapt failed (log: $LOG)" >&2
  exit 1
fi
