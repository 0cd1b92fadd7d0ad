#!/bin/sh
# Maven puts no AAR on a class path and no AAR ships its R, so this unpacks the AARs that Maven
# copied to target/aar: their classes go to target/classes and their resources beside the app's.
# aapt (against Debian's framework-res.apk) then makes R for the app and for each AAR with
# resources, and the resource apk, assets included, that Robolectric reads through
# test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=""
packages=""
for aar in $T/aar/*.aar; do
	dir=$T/aar/$(basename "$aar" .aar)
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d $T/classes
	fi
	if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
		res="$res -S $dir/res"
		packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r --extra-packages "${packages#:}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selvalia.ohms
END
