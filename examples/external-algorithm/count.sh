#!/bin/sh
# Example external algorithm: counts the examples of an ISF data file.
# Arguments: input file, title, limit, output file. Exits with 1 above the limit.
in=$1 title=$2 limit=$3 out=$4
[ -r "$in" ] || { echo "Cannot read $in"; exit 2; }
n=$(sed -n '/^\*\*EXAMPLES/,/^\*\*END/p' "$in" | grep -vc '^\*\*\|^ *$')
echo "$title: $n examples in $(basename "$in")" | tee "$out"
[ "$n" -le "$limit" ] || { echo "More than $limit examples"; exit 1; }
