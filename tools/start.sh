#!/usr/bin/env bash
# Starts the app the way its host does, under Robolectric, against the stand-in server (stubs/server):
# the manifest's launcher activity opens, and the texts of the first screen are printed and drawn to target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
