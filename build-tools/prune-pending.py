#!/usr/bin/env python3
"""Finds the files that keep the normal build from compiling and lists them in build/pending.txt.

python3 build-tools/prune-pending.py [PATH...]
Takes the given paths (relative to src/main/java; a folder takes every file under it; none: every pending
file) out of build/pending.txt, then compiles again and again, putting back each file that has an error,
until the normal build compiles. What compiles with the rest stays in the build.
"""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
pending_file = "build/pending.txt"
pending = set(l.strip() for l in open(pending_file) if l.strip()) if os.path.exists(pending_file) else set()
args = [a.rstrip("/") for a in sys.argv[1:]]
pending = {p for p in pending if args and not any(p == a or p.startswith(a + "/") for a in args)}
err = re.compile(r"^\[ERROR\] (?:e: )?(?:file://)?" + re.escape(os.path.join(root, "target/filtered-src/")) + r"([^:\[]+\.(?:kt|java))")

def save():
    with open(pending_file, "w") as f:
        f.writelines(p + "\n" for p in sorted(pending))

for round_no in range(1, 100):
    save()
    out = subprocess.run(["mvn", "-o", "-B", "compile", "-Djavac.maxerrs=100000"], capture_output=True, text=True).stdout
    bad = {m.group(1) for m in map(err.match, out.splitlines()) if m}
    print(f"round {round_no}: {len(bad)} files with errors, {len(pending)} pending", flush=True)
    if not bad:
        if "BUILD SUCCESS" not in out:
            sys.exit("build failed without a file error:\n" + "\n".join(l for l in out.splitlines() if "ERROR" in l)[:3000])
        break
    pending |= bad
save()
print(f"{len(pending)} files pending")
