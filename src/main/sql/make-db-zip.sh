#!/bin/bash
# Builds the game databases from the SQL text beside this script and packs them as db.zip.
# Usage: bash src/main/sql/make-db-zip.sh <outdir>   (Maven passes target/generated-assets)
# Each <name>.sql becomes a fresh <name>.db (core.db, one <role>.db per player/enemy, effect.db);
# <outdir>/db.zip holds them with flat entry names. aapt then packs <outdir> as assets.
set -e

if [ $# -ne 1 ] || [ -z "$1" ]; then
	echo "usage: $0 <outdir>" >&2
	exit 2
fi

sql_dir=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
out_dir=$(cd "$1" && pwd)
work_dir="$(dirname "$out_dir")/db-work"

rm -rf "$work_dir" "$out_dir/db.zip"
mkdir -p "$work_dir"

for sql in "$sql_dir"/*.sql; do
	name=$(basename "$sql" .sql)
	# Every database but core takes the role tables of schema/role.sql first.
	{ [ "$name" = core ] || cat "$sql_dir/schema/role.sql"; cat "$sql"; } | sqlite3 -bail "$work_dir/$name.db"
done

zip -j -q -X "$out_dir/db.zip" "$work_dir"/*.db
rm -rf "$work_dir"
