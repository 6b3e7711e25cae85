#!/bin/bash
# Build step (run by Maven at compile): each folder src/main/jni/<name>/ and stubs/jni/<name>/ becomes
# <build dir>/native/lib<name>.so, built with gcc for this machine; tests find it through java.library.path.
# A folder may hold a file `pkg` naming the pkg-config packages it links with.
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/native
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
for d in src/main/jni/*/ stubs/jni/*/; do
  [ -d "$d" ] || continue
  name=$(basename "$d")
  flags=""
  [ -f "$d/pkg" ] && flags=$(pkg-config --cflags --libs $(cat "$d/pkg"))
  gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$name.so" "$d"*.c $flags -lm
done
