#!/usr/bin/env bash
# Stand-in for a Gradle distribution, which these machines lack: lays out a Gradle installation
# around the served Gradle jar, as Gradle finds its modules beside the jar it was loaded from.
# Usage: gradle-home.sh SERVED_JAR HOME/lib/JAR
set -euo pipefail
jar=$1 lib=$(dirname "$2") name=$(basename "$2")
version=${name%.jar} version=${version##*-}
# plugins/ is made last, so a finished installation is kept.
[ -d "$lib/plugins" ] && exit 0
props=$(mktemp -d)
trap 'rm -rf "$props"' EXIT
mkdir -p "$lib"
# java -cp follows symbolic links, so this one is a hard link or a copy.
ln -f "$jar" "$2" 2>/dev/null || cp "$jar" "$2"
(cd "$props" && jar xf "$jar" $(jar tf "$jar" | grep -- '-classpath.properties$'))
for file in "$props"/*; do
    for link in "$(basename "$file" -classpath.properties)-$version.jar" $(sed -n 's/^runtime=//p' "$file" | tr , ' '); do
        ln -sf "$name" "$lib/$link"
    done
done
mkdir "$lib/plugins"
