#!/bin/sh
# Takes one AAR apart for the Maven build: its classes.jar (for the class path) and its resources
# (for aapt, which makes the library's R class). Debian's aapt knows no <id> tag, so those are
# rewritten as <item type="id">; the libraries' layouts are left out, since one of them would
# shadow the app's layout of the same name.
set -e
aar="$1"
dir="${aar%.aar}"
mkdir -p "$dir"
cd "$dir"
jar xf "$aar" classes.jar res
rm -rf res/layout*
for f in res/values*/*.xml; do
    if [ -f "$f" ]; then
        sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' "$f"
    fi
done
