#!/usr/bin/env bash
# Starts the stand-in content server (stubs/server) on this machine, then runs the app at its launcher
# Activity under Robolectric as a device would (src/test/java/com/rentalio/kitaboocloud/device/DeviceRun).
#   tools/start.sh [steps-file ...]
# Steps (one a line): type <view id name> <text> | tap <view id name> | tapin <view id name> <text> | allow |
# web | back | wait <ms> | pick <text> (a list row) | draw <view id name> x1 y1 x2 y2 (a pen stroke) |
# press <view id name> x y (a long press) | doubletap <view id name> x y | enter <view id name> (the keyboard's
# action key) | page <view id name> [answer] (a WebView's page loaded, its script answering); see README.
# A tap on a disabled view does nothing; a touch (tap, press) on a WebView gives it the focus, as on a phone.
# Without steps it shows the launcher and stops. After each step the screen's texts are printed and a
# PNG of it is written into target/screens. PORT (default 8080; a free one if 8080 is taken) sets the
# server's port. Several steps files run one after another against the same server, each as a new
# device (a fresh app data folder), their PNGs in target/screens/<steps file name>/. After each device the
# server's log of its requests is printed (each by name and user; saveUGC with its items' types).
set -e
cd "$(dirname "$0")/.."
files=()
for f in "$@"; do files+=("$(cd "$(dirname "$f")" && pwd)/$(basename "$f")"); done
[ $# -gt 0 ] || files=("")
port=${PORT:-8080}
if (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null; then port=0; fi

# The server signs its replies with the app's CryptoUtil, so the classes are compiled first and the
# server runs from a copy of them (the app's run below may rebuild target/classes).
mvn -B -q test-compile
work=$(mktemp -d)
cp -r target/classes "$work/classes"
serve() { java -Dlog=true -cp "$work/classes" stubs/server/ContentServer.java "$port" stubs/server/data > "$work/server.log" & server=$!; }
serve
trap 'kill $server 2>/dev/null; rm -rf "$work"' EXIT
for i in $(seq 1 300); do
	grep -q '^listening ' "$work/server.log" 2>/dev/null && break
	if ! kill -0 $server 2>/dev/null; then
		# another run took the port meanwhile: a free one
		if [ "$port" != 0 ] && grep -q BindException "$work/server.log"; then port=0; serve; continue; fi
		cat "$work/server.log"; echo "stand-in server did not start" >&2; exit 1
	fi
	sleep 0.2
done
port=$(sed -n 's/^listening \([0-9]*\).*/\1/p' "$work/server.log" | head -1)
[ -n "$port" ] || { echo "stand-in server did not start" >&2; exit 1; }
echo "stand-in server on http://127.0.0.1:$port/"

rm -rf target/screens
shown=1
# Android's bitmap decoding of a file (a book's picture) reads the file descriptor's field, which Java 17 keeps closed.
for steps in "${files[@]}"; do
	screens=target/screens
	if [ $# -gt 1 ]; then screens=target/screens/$(basename "$steps" .steps); echo "== new device: $steps"; fi
	JDK_JAVA_OPTIONS="--add-opens=java.base/java.io=ALL-UNNAMED" mvn -B -q test -Dtest=DeviceRun -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$steps" -Dscreens="$screens" \
		-Dcontent.server.root="http://127.0.0.1:$port/"
	# the server's log of this device's requests
	sed -n "$((shown + 1)),\$p" "$work/server.log"; shown=$(wc -l < "$work/server.log")
done
echo "screens: $(pwd)/target/screens"
