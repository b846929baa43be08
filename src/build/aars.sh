#!/usr/bin/env bash
# usage: aars.sh <dir with *.aar> <unpack dir> <classes output dir>
# Unpacks each AAR into <unpack dir>/<name>/ and extracts its classes.jar (+ libs/*.jar)
# into <classes output dir> so javac and surefire see the classes.
# Uses the JDK's `jar` tool only (no unzip needed). Skips AARs already unpacked.
set -euo pipefail
src=$1; unpack=$2; classes=$3
JAR=${JAR:-jar}   # the pom passes ${java.home}/bin/jar
mkdir -p "$unpack" "$classes"
shopt -s nullglob
n=0
for aar in "$src"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpack/$name"
  stamp="$classes/.aar-$name"   # marker: this AAR's classes are already in $classes
  if [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && [ -d "$dir" ]; then
    continue
  fi
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && "$JAR" xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && "$JAR" xf "$j" && rm -rf META-INF)
  done
  touch "$stamp"
  n=$((n+1))
done
echo "aars: unpacked $n new AAR(s) from $src into $classes"
