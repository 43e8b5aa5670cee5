#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and
# makes R and the resource package from the app's and the AARs' resources with Debian's aapt.
set -e
cd "$(dirname "$0")"
target=target
mkdir -p $target/classes $target/test-classes $target/generated-sources/r
resources=(-S src/main/res)
packages=""
for aar in $target/aar/main/*.aar $target/aar/test/*.aar; do
	dir=$target/aar/unpacked/$(basename "$aar" .aar)
	mkdir -p "$dir"
	(cd "$dir" && jar xf "$OLDPWD/$aar")
	case "$aar" in
		*/test/*) classes=$target/test-classes ;;
		*) classes=$target/classes ;;
	esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then
			(cd $classes && jar xf "$OLDPWD/$jar")
		fi
	done
	rm -rf $classes/META-INF
	if [ -d "$dir/res" ] && [ "$(ls -A "$dir/res")" ]; then
		resources+=(-S "$dir/res")
		package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
		packages="$packages${packages:+:}$package"
	fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
	-M src/main/AndroidManifest.xml "${resources[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $target/generated-sources/r -F $target/resources.ap_
